/*
 * Three-component vector adding coordinate access and a cross product to the in-place operations
 * of MVector.
 */
package com.alberix.physique;

public class MVector3 extends MVector {
	public MVector3() {
		super(3);
	}

	public MVector3(double x, double y, double z) {
		super(3);
		theArray[0] = x;
		theArray[1] = y;
		theArray[2] = z;
	}

	/**
	 * Copies the values, so the new vector does not share storage with the source.
	 */
	public MVector3(MVector3 aVector) {
		super(3);
		theArray[0] = aVector.theArray[0];
		theArray[1] = aVector.theArray[1];
		theArray[2] = aVector.theArray[2];
	}

	// Multiplication vectorielle
	public void MultiplyEqual(MVector aVector1, MVector aVector2) {
		// Components are written one after another, so this must not be either operand; for
		// example (1,0,0)×(0,1,0) gives (0,0,1).
		theArray[0] = (aVector1.theArray[1] * aVector2.theArray[2] - aVector1.theArray[2] * aVector2.theArray[1]);
		theArray[1] = (aVector1.theArray[2] * aVector2.theArray[0] - aVector1.theArray[0] * aVector2.theArray[2]);
		theArray[2] = (aVector1.theArray[0] * aVector2.theArray[1] - aVector1.theArray[1] * aVector2.theArray[0]);
	}

	public void setCoord(double aD0, double aD1, double aD2) {
		theArray[0] = aD0;
		theArray[1] = aD1;
		theArray[2] = aD2;
	}
	public double getX() {
		return theArray[0];
	}
	public double getY() {
		return theArray[1];
	}
	public double getZ() {
		return theArray[2];
	}
	

}
