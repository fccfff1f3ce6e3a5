package com.alberix.businessmodel;

import com.alberix.idea.InnoConcept;

/**
 * Common base type for the business-side concepts; it adds nothing to InnoConcept.
 */
public class BusinessConcept extends InnoConcept {

	// Every business concept used inside a Business Model Canevas
	}
