package com.alberix.idea;

/**
 * Solutions use charge +1 for their particle.
 */
public class InnoSolution extends InnoConcept {

	/* Current concept, the solution to the problem */
	
	public InnoSolution() {
		getParticle().setCharge(1);
	}
	
}
