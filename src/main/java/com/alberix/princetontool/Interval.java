package com.alberix.princetontool;

/**
 * Closed interval [min, max] of comparable keys: both ends belong to it.
 */
public class Interval<Key extends Comparable<Key>> {

	private final Key theMin;
	private final Key theMax;

	public Interval(Key aMin, Key aMax) {
		theMin = aMin;
		theMax = aMax;
	}

	public boolean contains(Key aKey) {
		// Both comparisons are inclusive, so min and max themselves are inside; with min above max
		// nothing is.
		return theMin.compareTo(aKey) <= 0 && aKey.compareTo(theMax) <= 0;
	}

	public Key getMin() {
		return theMin;
	}

	public Key getMax() {
		return theMax;
	}
}
