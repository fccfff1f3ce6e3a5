/*
 * Holds a static particle population, filled by the constructor, and computes forces and wall
 * bounces against it; before construction theSize is 0, so the influence is zero.
 */
package com.alberix.physique;

public class Monde {
	private static Particle[] theWorldElement;
	private static int theSize;
	private static double theXlimit = 500.;
	private static double theYlimit = 600.;

	
	Monde() {
		theSize = 100;
		theWorldElement = new Particle[theSize];
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theWorldElement[aIndex] = new Particle(1., 1.);
			// Angles are aIndex/100 degrees, so the particles form a short radius-200 arc starting
			// at (500,200).
			theWorldElement[aIndex].setPosition(new MVector3(300. + 200.*Math.cos(aIndex/100.*Math.PI/180.), 200. + 200. *Math.sin(aIndex/100.*Math.PI/180.), 0.));
		}
	}
	
	public static MVector3 calculateEnvInfluence(Particle aParticule) {
		MVector3 aInfluence = new MVector3(0.,0.,0.);
		for (int aIndex=0 ; aIndex < theSize; aIndex++) {
			// Reference comparison skips the target particle itself, which would otherwise give
			// zero distance.
			if (theWorldElement[aIndex] != aParticule) {
				aInfluence.Add(ElectrostaticField.calculateInfluenceAonB(theWorldElement[aIndex], aParticule));
			}
		}
		return aInfluence;
	}
	
	/**
	 * Flips a speed component while the position is outside 0..500 in x or 0..600 in y; the
	 * position itself is left unchanged.
	 */
	public static void Box(Particle aParticule) {
		MVector3 aPosition = aParticule.getPosition();
		MVector3 aSpeed = aParticule.getSpeed();
		
		final double aX = aPosition.getX();
		final double aY = aPosition.getY();
		
		final double aVX = aSpeed.getX();
		final double aVY = aSpeed.getY();
		final double aVZ = aSpeed.getZ();
	
		// The y tests keep the x speed as the x tests left it, so a corner reflects both.
		if (aX < 0) {
			aSpeed.setCoord(-aVX, aVY, aVZ);
		}
		if (aX > theXlimit) {
			aSpeed.setCoord(-aVX, aVY, aVZ);
		}
		if (aY < 0) {
			aSpeed.setCoord(aSpeed.getX(), -aVY, aVZ);
		}
		if (aY > theYlimit) {
			aSpeed.setCoord(aSpeed.getX(), -aVY, aVZ);
		}
		
	}

}
