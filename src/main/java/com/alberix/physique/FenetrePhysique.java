package com.alberix.physique;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

public class FenetrePhysique extends JFrame {

	private static final long serialVersionUID = -1866871141369370682L;
	public static PanneauPhysique thePan;

	public FenetrePhysique() {

		// Titre :
		this.setTitle("Les étoiles s'attirent");
		// Taille :
		this.setSize(700, 800);
		// On centre la fenêtre sur l'écran
		this.setLocationRelativeTo(null);
		// On dit à l'application de se fermer lors du clic sur la croix
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		thePan = new PanneauPhysique();
		//on indique que le JPanel sera son panneau principal
		this.setContentPane(thePan);
		// Si on met false, on ne verra pas la fenêtre.
		this.setVisible(true);

		// The first tick comes after 5 ms, then one every 50 ms, about 20 per second.
		int delay = 5;   // Attendre 5ms avant de démarrer le Timer
		int period = 50; // Répéter le Timer toutes les 50ms
		Timer theTimer = new Timer();
		// java.util.Timer runs change() on its own thread, not on the Swing event thread.
		theTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				thePan.change();
			}}, delay, period);      
	}

}
