/*
 * Opens an 800 by 500 window, centered on the screen, whose content is a PanelBMCanevas.
 * setBusinessModel passes the model on to that panel. Each constructor hands its arguments to
 * JFrame and then runs the same setup, which shows the window at once.
 */
package com.alberix.bmview;

import com.alberix.businessmodel.BusinessModel;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JFrame;

public class FrameBMCanevas extends JFrame {
	
	private static final long serialVersionUID = -8967904636993142706L;
	
	PanelBMCanevas thePan;
	
	/**
	 * Relies on thePan being set, which every constructor does through initiateBMCanevas before
	 * returning.
	 */
	public void setBusinessModel(BusinessModel aBusinessModel) {
		thePan.setBusinessModel(aBusinessModel);
	}
	
	public FrameBMCanevas() throws HeadlessException {
		initiateBMCanevas();
	}
	
	public FrameBMCanevas(GraphicsConfiguration aConfiguration) {
		super(aConfiguration);
		initiateBMCanevas();
	}

	public FrameBMCanevas(String aTitle) throws HeadlessException {
		super(aTitle);
		initiateBMCanevas();
	}

	public FrameBMCanevas(String aTitle, GraphicsConfiguration aConfiguration) {
		super(aTitle, aConfiguration);
		initiateBMCanevas();
	}
	
	private void initiateBMCanevas() {
		// Replaces any title passed to a titled constructor, so the window always shows this fixed
		// text.
		setTitle("Business Model to be shared !");
		setSize(800, 500);
		setLocationRelativeTo(null);
		// Closing disposes only this window rather than exiting the program.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		thePan= new PanelBMCanevas();
		setContentPane(thePan);
		// Made visible last, so the panel is already the content pane when the window first
		// appears.
		setVisible(true);
	}

}
