package com.alberix.ideaview;

import com.alberix.ideadataaccess.DAOFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * End of the DAO connection (for shared db)
 *
 */
public class FrameIdeaListener extends WindowAdapter
{
	public void windowClosing(WindowEvent aEvent)
	{
		System.out.println("FrameIdeaListener - end of base connection");
		// Runs while the window is closing, before disposal, so the DAO is ended while the window
		// still exists.
		DAOFactory.getInstance().endWork();
	}
}
