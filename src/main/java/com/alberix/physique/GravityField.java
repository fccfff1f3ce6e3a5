/*
 * Three-component vector type with MVector3's constructors and no added behaviour.
 */
package com.alberix.physique;

public class GravityField extends MVector3 {

	public GravityField() {
		super();
	}

	public GravityField(double x, double y, double z) {
		super(x, y, z);
	}

	public GravityField(MVector3 aVector) {
		super(aVector);
	}

}
