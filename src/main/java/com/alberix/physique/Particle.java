/*
 * Point mass with charge whose position, speed and acceleration are each held in its own MVector3.
 * Getters return those live objects, so callers such as Monde.Box change them in place, while
 * setters copy values in. EnOld advances state with the acceleration last set, which only
 * setInfluence or calculateInfluence change.
 */
package com.alberix.physique;

import java.io.Serializable;

public class Particle implements Serializable {
	private static final long serialVersionUID = 4983450060695694635L;
	private double theCharge;
	private double theMass;
	private MVector3 thePosition;
	private MVector3 theSpeed;
	private MVector3 theAcceleration;

	public Particle(double aCharge, double aMass) {
		setCharge(aCharge);
		setMass(aMass);
		thePosition = new MVector3();
		theSpeed = new MVector3();
		theAcceleration = new MVector3();
	}

	public double getCharge() {
		return theCharge;
	}

	public void setCharge(double aCharge) {
		theCharge = aCharge;
	}

	public double getMass() {
		return theMass;
	}

	public void setMass(double aMass) {
		theMass = aMass;
	}

	public MVector3 getPosition() {
		return thePosition;
	}

	public void setPosition(MVector3 aVector) {
		thePosition.Equal(aVector);
	}

	public void setPosition(double aX, double aY, double aZ) {
		thePosition.setCoord(aX, aY, aZ);
	}
	
	public void calculateInfluence() {
		MVector3 aInfluence = Monde.calculateEnvInfluence(this);
		// Turns the summed force into acceleration; zero mass gives non-finite components.
		theAcceleration.DivideEqual(aInfluence, getMass());
	}
	
	public void setSpeed(double aX, double aY, double aZ) {
		theSpeed.setCoord(aX, aY, aZ);
	}
	
	public MVector3 getSpeed() {
		return theSpeed;
	}
	
	public void setInfluence(MVector3 aInfluence) {
		// The argument is a force: (410,-500.8,0) with mass 2 yields (205,-250.4,0).
		theAcceleration.Equal(aInfluence);
		theAcceleration.DivideEqual(theAcceleration,getMass());
	}
	
	public MVector3 getAcceleration() {
		return theAcceleration;
	}
	
	public void calculateNewSpeed(double aDeltaT) {
		MVector3 aSpeedVariation = new MVector3();
		aSpeedVariation.MultiplyEqual(getAcceleration(), aDeltaT);
		theSpeed.AddEqual(theSpeed, aSpeedVariation);
	}
	
	public void calculateNewPosition(double aDeltaT) {
		MVector3 aPositionVariation = new MVector3();
		aPositionVariation.MultiplyEqual(getSpeed(), aDeltaT);
		thePosition.AddEqual(thePosition, aPositionVariation);
	}
	
	/**
	 * Position moves with the old speed before speed is updated; with speed 100 and step 0.00005,
	 * x grows by 0.005.
	 */
	public void EnOld(double aDeltaT) {
		calculateNewPosition(aDeltaT);
		calculateNewSpeed(aDeltaT);
	}
	
	public double getX() {
		return thePosition.getX();
	}
	
	public double getY() {
		return thePosition.getY();
	}
	
	public double getZ() {
		return thePosition.getZ();
	}
}
