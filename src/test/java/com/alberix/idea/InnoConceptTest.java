/*
 * Checks concept membership and friendship with no store involved. A concept's id keys it within
 * its whole, setWhole moves a concept between wholes or detaches it on null, and friendship links
 * are symmetric and never duplicated.
 */
package com.alberix.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InnoConceptTest {

	@Test
	public void changingAnIdReKeysTheConceptInItsWhole() {
		InnoDomain aDomain = new InnoDomain();
		InnoGoal aGoal = new InnoGoal();
		aGoal.setWhole(aDomain);
		// The id is set after the goal joins the domain, so the domain must re-key it while its
		// component count stays at one.
		aGoal.setId(42);
		assertTrue(aDomain.isContainedIn(aGoal));
		assertEquals(1, aDomain.getComponents().size());
		// a sibling that took the old key keeps it
		InnoProblem aProblem = new InnoProblem();
		aProblem.setId(42);
		aProblem.setWhole(aDomain);
		// Both components hold key 42 before this call. Re-keying the goal to 43 must leave the
		// problem under 42 rather than removing it.
		aGoal.setId(43);
		assertSame(aProblem, findComponent(aDomain, 42));
		assertSame(aGoal, findComponent(aDomain, 43));
	}

	private static InnoConcept findComponent(InnoDomain aDomain, int aId) {
		for (InnoConcept aConcept : aDomain.getComponents()) {
			if (aConcept.getId() == aId) return aConcept;
		}
		return null;
	}

	@Test
	public void movingAConceptToAnotherWholeLeavesTheFirst() {
		InnoDomain aFirst = new InnoDomain();
		InnoDomain aSecond = new InnoDomain();
		InnoGoal aGoal = new InnoGoal();
		aGoal.setId(5);
		aGoal.setWhole(aFirst);
		aGoal.setWhole(aSecond);
		assertFalse(aFirst.isContainedIn(aGoal));
		assertTrue(aSecond.isContainedIn(aGoal));
		aGoal.setWhole(null);
		assertNull(aGoal.getWhole());
		assertEquals(0, aSecond.getComponents().size());
	}

	@Test
	public void friendshipIsSymmetric() {
		InnoGoal aGoal = new InnoGoal();
		InnoProblem aProblem = new InnoProblem();
		InnoSolution aSolution = new InnoSolution();
		aGoal.connectTo(aProblem);
		// The second connect adds nothing, so nodity, the number of links, stays at one.
		aGoal.connectTo(aProblem);
		assertTrue(aProblem.isConnected(aGoal));
		assertEquals(1, aGoal.getNodity());
		aProblem.separateFrom(aGoal);
		assertFalse(aGoal.isConnected(aProblem));
		aGoal.connectTo(aProblem);
		aSolution.connectTo(aGoal);
		// separateAll also removes the link from each friend's side, here from both the problem
		// and the solution.
		aGoal.separateAll();
		assertEquals(0, aGoal.getNodity());
		assertFalse(aProblem.isConnected(aGoal));
		assertFalse(aSolution.isConnected(aGoal));
	}
}
