package com.alberix.idea;

/**
 * Goals use charge 0 for their particle.
 */
public class InnoGoal extends InnoConcept {

	/*
	 * Current analysis:
	 * - surfing on the magnetic field of the risk of coming back to focus
	 * - Go out to the next orientation of the project ... In case it's new, design it
	 */

	public InnoGoal() {
		getParticle().setCharge(0);
	}

}
