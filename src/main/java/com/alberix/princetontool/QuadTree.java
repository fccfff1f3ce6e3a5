package com.alberix.princetontool;

import java.util.ArrayList;
import java.util.List;

/**
 * Point quad tree: each node holds one point and splits the plane in four quadrants around it.
 * Several values may share the same point.
 */
public class QuadTree<Key extends Comparable<Key>, Value> {

	private class Node {
		Key theX, theY;
		Value theValue;
		// quadrants: index 0 = x lower/y lower, 1 = x lower/y higher or equal,
		// 2 = x higher or equal/y lower, 3 = x higher or equal/y higher or equal
		@SuppressWarnings("unchecked")
		Node[] theChildren = (Node[]) new QuadTree.Node[4];

		Node(Key aX, Key aY, Value aValue) {
			theX = aX;
			theY = aY;
			theValue = aValue;
		}

		int quadrantOf(Key aX, Key aY) {
			int aQuadrant = 0;
			// Ties go to the higher side, so a point equal to this node's x lands in quadrant 2 or
			// 3, and equal y in 1 or 3.
			if (aX.compareTo(theX) >= 0) aQuadrant += 2;
			if (aY.compareTo(theY) >= 0) aQuadrant += 1;
			return aQuadrant;
		}
	}

	private Node theRoot = null;

	public void insert(Key aX, Key aY, Value aValue) {
		Node aNew = new Node(aX, aY, aValue);
		// The first insert becomes the root.
		if (theRoot == null) {
			theRoot = aNew;
			return;
		}
		Node aNode = theRoot;
		// Descends until the chosen quadrant is free. There is no rebalancing, so sorted inserts
		// build a chain. A point equal to an existing one always goes to quadrant 3, so duplicates
		// chain there too.
		while (true) {
			int aQuadrant = aNode.quadrantOf(aX, aY);
			if (aNode.theChildren[aQuadrant] == null) {
				aNode.theChildren[aQuadrant] = aNew;
				return;
			}
			aNode = aNode.theChildren[aQuadrant];
		}
	}

	/**
	 * @return every value whose point lies in the rectangle, edges included
	 */
	public List<Value> query2D(Interval2D<Key> aRect) {
		List<Value> aList = new ArrayList<Value>();
		query2D(theRoot, aRect, aList);
		return aList;
	}

	private void query2D(Node aNode, Interval2D<Key> aRect, List<Value> aList) {
		// An absent child ends the branch; on an empty tree the result is an empty list.
		if (aNode == null) return;
		if (aRect.contains(aNode.theX, aNode.theY)) aList.add(aNode.theValue);
		// A quadrant is visited only when the rectangle reaches into it
		boolean hasLowerX = aRect.getIntervalX().getMin().compareTo(aNode.theX) < 0;
		// Strict on the low side but inclusive on the high side, matching quadrantOf. With the
		// rectangle's min x equal to the node's x, quadrants 0 and 1 hold only smaller x and are
		// skipped.
		boolean hasHigherX = aRect.getIntervalX().getMax().compareTo(aNode.theX) >= 0;
		boolean hasLowerY = aRect.getIntervalY().getMin().compareTo(aNode.theY) < 0;
		boolean hasHigherY = aRect.getIntervalY().getMax().compareTo(aNode.theY) >= 0;
		if (hasLowerX && hasLowerY) query2D(aNode.theChildren[0], aRect, aList);
		if (hasLowerX && hasHigherY) query2D(aNode.theChildren[1], aRect, aList);
		if (hasHigherX && hasLowerY) query2D(aNode.theChildren[2], aRect, aList);
		if (hasHigherX && hasHigherY) query2D(aNode.theChildren[3], aRect, aList);
	}
}
