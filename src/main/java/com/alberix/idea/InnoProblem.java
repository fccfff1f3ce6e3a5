package com.alberix.idea;

/**
 * Problems use charge -1 for their particle.
 */
public class InnoProblem extends InnoConcept {

	/*
	 * Current concept, the problem named is the expression of a feeling
	 */
	
	public InnoProblem() {
		getParticle().setCharge(-1);
	}

}
