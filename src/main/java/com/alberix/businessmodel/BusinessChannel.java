package com.alberix.businessmodel;

/**
 * Channel concept of the canvas; it adds no state of its own.
 */
public class BusinessChannel extends BusinessConcept {

	/*
	 * 1. The Unique Value Proposition describes the need of a specific market or
	 * customers. 2. Channels can be used to communicate and deliver and make the
	 * Unique Value Proposition visible in 3 phases: Awareness: once you are aware
	 * of the company, brand, product.. Service: the value proposition delivery
	 * after the sales happened 3. When customer buy - sales channels can be used
	 * to find supply the need accross 4 phases: Evaluation: once you are aware of
	 * a product, you want to evaluate it Purchase: to buy the product/service
	 */

}
