package com.alberix.businessmodel;

/**
 * Unfair advantage concept of the canvas; it adds no state of its own.
 */
public class BusinessUnfairAdvantage extends BusinessConcept {

	/*
	 * 1. a natural algorithm (good case: HTML and open technology for the web) 2.
	 * improve existing by enriching them (good: Wikipedia contains all aspects of
	 * knowledge in a unique site) 3. a network of tightly linked package (good
	 * case: Github) 4. original leverage on a pervasive technology (good base:
	 * mapping) 5. Proprietary technology (good case - Google search algorithm)
	 *
	 * > Strong market presence (you have the leadership thinking on a specific
	 * area, eg Visa is one of the main brands) > Intellectual property (such as a
	 * coffee roasted per lightning) > Exclusive access to customers (such as a
	 * soft power with distinguishing characteristics) > Location (you acquire a
	 * place that no one can get hands on or a really close match. eg the location
	 * next to the train station) > Network efffects (platforms where there are
	 * advantages for their early firm movers - good example Dropbox / Airbnb got
	 * very early acquired structural cost advantage that cannot be achieve by
	 * creating something similar. eg Skype with regular phone service, as it
	 * represents a very impact to integrate.)
	 */

}
