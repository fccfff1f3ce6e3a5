/*
 * Checks QuadTree.query2D against fixed points and against a brute-force scan of random ones, with
 * points on the rectangle's bounds counted as inside.
 */
package com.alberix.princetontool;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class QuadTreeTest {

	/**
	 * Builds the query rectangle from an x interval and a y interval, both inclusive as the first
	 * test checks.
	 */
	private static Interval2D<Integer> rect(int aXMin, int aXMax, int aYMin, int aYMax) {
		return new Interval2D<Integer>(new Interval<Integer>(aXMin, aXMax), new Interval<Integer>(aYMin, aYMax));
	}

	@Test
	public void queryKeepsPointsOnTheEdgesAndDropsTheOthers() {
		QuadTree<Integer, String> aTree = new QuadTree<Integer, String>();
		aTree.insert(10, 10, "corner");
		aTree.insert(20, 15, "edge");
		aTree.insert(15, 12, "inside");
		aTree.insert(21, 12, "right");
		aTree.insert(15, 9, "below");
		// A second value at the same point 15,12 is kept, so both inside and twin are found, while
		// 21,12 and 15,9 fall just outside the 10..20 by 10..15 rectangle.
		aTree.insert(15, 12, "twin");
		List<String> aFound = aTree.query2D(rect(10, 20, 10, 15));
		Collections.sort(aFound);
		assertEquals(List.of("corner", "edge", "inside", "twin"), aFound);
		assertEquals(0, new QuadTree<Integer, String>().query2D(rect(0, 1, 0, 1)).size());
	}

	@Test
	public void queryFindsWhatAScanFinds() {
		// The fixed seed makes the 500 points and 50 queries the same on every run; widths and
		// heights go from 0 to 39 and may reach past 99, and the tree's answer is sorted because
		// its order is not fixed while the scan's is by index.
		Random aRandom = new Random(7);
		QuadTree<Integer, Integer> aTree = new QuadTree<Integer, Integer>();
		int[][] aPoints = new int[500][];
		for (int aIndex = 0; aIndex < aPoints.length; aIndex++) {
			aPoints[aIndex] = new int[] { aRandom.nextInt(100), aRandom.nextInt(100) };
			aTree.insert(aPoints[aIndex][0], aPoints[aIndex][1], aIndex);
		}
		for (int aQuery = 0; aQuery < 50; aQuery++) {
			int aX = aRandom.nextInt(100), aY = aRandom.nextInt(100);
			int aW = aRandom.nextInt(40), aH = aRandom.nextInt(40);
			List<Integer> aExpected = new ArrayList<Integer>();
			for (int aIndex = 0; aIndex < aPoints.length; aIndex++) {
				if (aPoints[aIndex][0] >= aX && aPoints[aIndex][0] <= aX + aW && aPoints[aIndex][1] >= aY && aPoints[aIndex][1] <= aY + aH) aExpected.add(aIndex);
			}
			List<Integer> aFound = aTree.query2D(rect(aX, aX + aW, aY, aY + aH));
			Collections.sort(aFound);
			assertEquals(aExpected, aFound);
		}
	}
}
