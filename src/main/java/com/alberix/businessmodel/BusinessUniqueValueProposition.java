package com.alberix.businessmodel;

/**
 * Unique value proposition concept of the canvas; it holds no fields beyond those of InnoConcept.
 */
public class BusinessUniqueValueProposition extends BusinessConcept {

	
	//What is the specificity of your product/service that will create a market/customer gap !

	/*
	 * create or contribute to an existing market, business proposition, with
	 * Positioning on : 1. specialized network (including mass market) 2. Read/Sync
	 * database or Paper 3. OpenSource process outline: 1. Define the market you
	 * are working 2. On eChart or Paper arc the various value categories* you
	 * value most. 3. Is it more or list it into separate lines. Is it more or
	 * group together categories, describe your need or get your Opportunity.
	 * 4. Difference between the different alternatives you found.. Any specificity
	 * that might make your proposal unique ?* *Where to find the value : The
	 * simplest way to arrive at you is the following path: 1. iterate differently
	 * around the customer experience. 2. spontaneous Is it comes from the
	 * environment of the product. 3. Or more about "consumer research" or?
	 * "interest profile"? I have one example to illustrate what I wrote : Outline
	 * = "business simplification" Define me what I want to listen to chances are
	 * you will deviate quickly from the expected. The advantage :
	 * 
	 * Those customers are easily identified, they only target those who are
	 * interested by the particularities of your offer. Likely customer adopter
	 * with "fair attitude". For example in note taking field: - you can build the
	 * first product for lawyers, that helps prepare pitches .. - other / "dynamic
	 * sort". Important note: all have to "dig deep" 1. you must first deal with
	 * what your company is. 2. then refine the concept. 3. seize and cultivate the
	 * potential subject opportunities that arise If one of these asks 3 is not
	 * realized, there is a risk that this potential will fade ...
	 */

}
