/*
 * Matrix of floats stored in one flat array of rows times columns, zero-filled on construction.
 */
package com.alberix.physique;

public class MMatrix {
	private float[] theArray;
	private int theNbreLigne;
	private int theNbreColonne;

	MMatrix(int aNbreLigne, int aNbreColonne) {
		theArray = new float[aNbreLigne*aNbreColonne];
		theNbreLigne = aNbreLigne;
		theNbreColonne = aNbreColonne;

		for (int aIndex=0 ; aIndex<aNbreLigne*aNbreColonne ; aIndex++) {
			theArray[aIndex] = 0.0f;
		}
	}
}
