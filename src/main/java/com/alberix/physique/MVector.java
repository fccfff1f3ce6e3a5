/*
 * Fixed-length double vector whose methods write their result into this instance instead of
 * returning a new one. Every loop runs to this vector's theSize, so operands need at least as many
 * components. Two-operand forms compute element by element, so passing this as an operand is
 * allowed.
 */
package com.alberix.physique;

import java.io.Serializable;

public class MVector implements Serializable {

	private static final long serialVersionUID = 4031455956317442292L;
	protected double[] theArray;
	protected int theSize;

	public MVector(int aSize) {
		theArray = new double[aSize];
		theSize = aSize;
	}

	public void Nullify() {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = 0.0;
		}
	}

	public void AddEqual(MVector aVector1, MVector aVector2) {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = aVector1.theArray[aIndex] + aVector2.theArray[aIndex];
		}
	}

	public void Add(MVector aVector) {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = theArray[aIndex] + aVector.theArray[aIndex];
		}
	}

	public void SubEqual(MVector aVector1, MVector aVector2) {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = aVector1.theArray[aIndex] - aVector2.theArray[aIndex];
		}
	}
	public void Sub(MVector aVector) {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = theArray[aIndex] - aVector.theArray[aIndex];
		}
	}
	public void MultiplyEqual(MVector aVector1, double aScalar) {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = aVector1.theArray[aIndex] * aScalar;
		}
	}
	public void DivideEqual(MVector aVector1, double aScalar) {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = aVector1.theArray[aIndex] / aScalar;
		}
	}
	/**
	 * Dot product over this vector's length, e.g. (1,2,3)·(4,5,6) = 32.
	 */
	public double Scalar(MVector aVector) {
		double aResult = 0.0;
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			aResult += theArray[aIndex] * aVector.theArray[aIndex];
		}
		return aResult;
	}

	/**
	 * A zero vector has norm 0, so every component becomes NaN.
	 */
	public void Normalize() {
		final double aNorm = Norm();
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = theArray[aIndex] / aNorm;
		}
	}

	/**
	 * Euclidean length as the square root of the dot product with itself; (3,4,0) gives 5.
	 */
	public double Norm() {
		double aResult = Scalar(this);
		aResult = Math.sqrt(aResult);
		return aResult;
	}
	/**
	 * Copies component values, so the two vectors stay independent afterwards.
	 */
	public void Equal(MVector aVector) {
		for (int aIndex=0; aIndex < theSize; aIndex++) {
			theArray[aIndex] = aVector.theArray[aIndex];
		}
	}
}
