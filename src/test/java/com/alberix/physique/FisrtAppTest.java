/*
 * Starts the physics demo and checks that what it paints keeps changing, then checks Monde.Box
 * turning a particle back at the walls and EnOld adding acceleration to speed.
 */
package com.alberix.physique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FisrtAppTest {

	/**
	 * Paints the demo's panel on the event thread into a 700 by 800 image and returns its pixels
	 * row by row, 700 to a row.
	 */
	private static int[] snapshot() throws Exception {
		BufferedImage aImage = new BufferedImage(700, 800, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> FenetrePhysique.thePan.paint(aImage.getGraphics()));
		return aImage.getRGB(0, 0, 700, 800, null, 0, 700);
	}

	@Test
	public void theBallMovesAndItsPositionIsWritten() throws Exception {
		FisrtApp.main(new String[0]);
		int[] aFirst = snapshot();
		// After 300 ms the hash of the first 130 rows, 700 times 130 pixels, must differ from the
		// first snapshot's.
		Thread.sleep(300);
		// the text at the top changes with the position
		assertNotEquals(Arrays.hashCode(Arrays.copyOfRange(aFirst, 0, 700 * 130)), Arrays.hashCode(Arrays.copyOfRange(snapshot(), 0, 700 * 130)));
	}

	@Test
	public void theBoxTurnsBackWhatLeavesIt() {
		Particle aParticle = new Particle(0., 1.);
		// x -1 is past the left wall, so the x speed -5 turns to 5; later y 601 turns the y speed
		// 2 to -2, and a point inside changes nothing.
		aParticle.setPosition(-1., 300., 0.);
		aParticle.setSpeed(-5., 2., 0.);
		Monde.Box(aParticle);
		assertEquals(5., aParticle.getSpeed().getX(), 0.);
		aParticle.setPosition(100., 601., 0.);
		Monde.Box(aParticle);
		assertEquals(-2., aParticle.getSpeed().getY(), 0.);
		aParticle.setPosition(100., 300., 0.);
		Monde.Box(aParticle);
		assertEquals(5., aParticle.getSpeed().getX(), 0.);
		// under a constant acceleration the speed grows by a*dt
		aParticle.setInfluence(new MVector3(10., 0., 0.));
		// 5 plus 10 times 0.5 gives 10; then at 501,-1 the x speed 10 becomes -10 and the y speed
		// -2 becomes 2.
		aParticle.EnOld(0.5);
		assertEquals(10., aParticle.getSpeed().getX(), 1e-9);
		// past a corner both components turn back
		aParticle.setPosition(501., -1., 0.);
		Monde.Box(aParticle);
		assertEquals(-10., aParticle.getSpeed().getX(), 0.);
		assertEquals(2., aParticle.getSpeed().getY(), 0.);
	}
}
