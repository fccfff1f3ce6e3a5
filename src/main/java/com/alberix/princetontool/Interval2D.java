package com.alberix.princetontool;

/**
 * Closed rectangle made of an X interval and a Y interval, edges included.
 */
public class Interval2D<Key extends Comparable<Key>> {

	private final Interval<Key> theIntervalX;
	private final Interval<Key> theIntervalY;

	public Interval2D(Interval<Key> aIntervalX, Interval<Key> aIntervalY) {
		theIntervalX = aIntervalX;
		theIntervalY = aIntervalY;
	}

	public Interval<Key> getIntervalX() {
		return theIntervalX;
	}

	public Interval<Key> getIntervalY() {
		return theIntervalY;
	}

	/**
	 * Each axis is checked on its own closed interval, so a point on an edge or corner counts as
	 * inside.
	 */
	public boolean contains(Key aX, Key aY) {
		return theIntervalX.contains(aX) && theIntervalY.contains(aY);
	}
}
