/*
 * Field vectors, plus the pairwise Coulomb-style force between two particles.
 */
package com.alberix.physique;

public class ElectrostaticField extends MVector3 {

	public ElectrostaticField(double x, double y, double z) {
		super(x, y, z);
	}

	public ElectrostaticField(MVector3 aVector) {
		super(aVector);
	}

	static MVector3 calculateInfluenceAonB(Particle aA, Particle aB) {
		MVector3 aAB = new MVector3(aB.getPosition());
		aAB.Sub(aA.getPosition());
		final double aNorm = aAB.Norm();
		// Scaling the A-to-B vector by q/r³ gives a magnitude proportional to qA·qB/r² that pushes
		// like charges apart; equal positions make r zero and the result non-finite.
		final double aQ = 7.036e-13 * aA.getCharge() * aB.getCharge() / (aNorm * aNorm * aNorm);
		for (int aIndex=0; aIndex < aAB.theSize; aIndex++) {
			aAB.theArray[aIndex] = aAB.theArray[aIndex] * aQ;
		}
		return aAB;
	}

}
