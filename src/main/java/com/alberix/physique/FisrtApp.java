/*
 * Entry point: constructing the window shows it and starts its repeating update timer.
 */
package com.alberix.physique;

public class FisrtApp {

	public static void main(final String[] args) {
		new FenetrePhysique();
	}

}
