/*
 * Panel that moves one particle under fixed acceleration, bounces it off the walls and draws its
 * position on each repaint.
 */
package com.alberix.physique;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Random;

import javax.swing.JPanel;

public class PanneauPhysique extends JPanel {

	private static final long serialVersionUID = 3412191266040865961L;
	private Particle theParticule;
	private Random theGenerator;

	PanneauPhysique() {
		theGenerator = new Random();
		theParticule = new Particle(0., 1.);
		theParticule.setPosition(300., 500., 0.);
		theParticule.setSpeed(100., 0., 0.);
		// Mass is 1, so the acceleration equals this vector.
		theParticule.setInfluence(new MVector3(410., -500.8, 0.));
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		final double aX = theParticule.getPosition().getX();
		final double aY = theParticule.getPosition().getY();

		Font font = new Font("Arial", Font.BOLD, 36);
		g.setFont (font);
		g.setColor(Color.blue);
		final String aString = "X : "+new DecimalFormat("#").format(aX)+" Y : "+new DecimalFormat("#").format(aY);
		g.drawString(aString, 100, 100);
	
		g.setColor(Color.blue);
		// Y is flipped so larger y values appear higher, measured from the panel's bottom edge.
		g.fillOval((int)aX,this.getHeight()-(int)aY,20,20);

	}

	void change() {

		// 1000 steps of 0.00005 advance time by 0.05 per call before the wall check.
		for (int i=0; i<1000; i++) {
			theParticule.EnOld(0.00005);
		}
		
		Monde.Box(theParticule);

		repaint();
	}
}
