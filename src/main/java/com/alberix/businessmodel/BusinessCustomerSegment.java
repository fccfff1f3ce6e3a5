package com.alberix.businessmodel;

/**
 * Customer segment concept; the canvas Client Segment cell is set to show this type.
 */
public class BusinessCustomerSegment extends BusinessConcept {

	/*
	 * 1. The business model must target specific users, not all end users who
	 * may share some common behavior (e.g. age or location). The aim is to
	 * understand their needs. Once identified this would help to define later the
	 * needs and the unique value proposition. 2. specialized Network (including
	 * mass market) 3. Innovative start-ups typically have customer segments that
	 * are fairly homogeneous, they can offer different customer segments that may
	 * have different needs (also for innovation) Some niche: Marketsleong-tailed
	 * Some mass market: Healthcare companies
	 */

}
