package com.alberix.businessmodel;

/**
 * Key metric concept of the canvas; it holds no fields beyond those of InnoConcept.
 */
public class BusinessMetric extends BusinessConcept {

	/*
	 * Key Metrics are the number that describe your business such as: 1. Numbers
	 * of users, website visitors/hits, revenue figures, or operational details
	 * 2. with refer to the metrics the user includes 3. If a business model is
	 * relevant for annual sales goals it will be the specific navigation to the
	 * Key Partner 4. idions -- based on.. 5. indeed this is the main navigation
	 * machine e.g. when there are two big team 6. evolution of the project, the
	 * objectives and AND Organization works
	 */

	/*
	 * Key metrics in the Business Model categorize in four areas: Acquisition:
	 * bring Retention: keep and engage Revenue: more from their visit Referral:
	 * analyse membership A easy way to note or track your updates on Paper
	 */

}
