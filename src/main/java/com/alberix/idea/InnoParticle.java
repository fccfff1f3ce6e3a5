/*
 * A Particle that carries a database id for Identifiable, distinct from the owning concept's id.
 * The id starts at 0, and setId stores any value unchecked.
 */
package com.alberix.idea;

import com.alberix.physique.Particle;
import com.alberix.tool.Identifiable;

public class InnoParticle extends Particle implements Identifiable {

	private static final long serialVersionUID = 537913127329966571L;

	private int theDataBaseId= 0;
	
	public InnoParticle(double aCharge, double aMass) {
		super(aCharge, aMass);
	}

	@Override
	public void setId(int aDataBaseId) {
		theDataBaseId=aDataBaseId;
	}

	@Override
	public int getId() {
		return theDataBaseId;
	}

}
