package com.alberix.ideaview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu at the pointer on the platform's popup trigger
 * (press on Linux, release on Windows).
 */
public class PopupListener extends MouseAdapter {

	private JPopupMenu thePopup;

	public PopupListener(JPopupMenu aPopup) {
		thePopup = aPopup;
	}

	protected JPopupMenu getPopup() {
		return thePopup;
	}

	/**
	 * Both press and release are handled because isPopupTrigger is true on only one of them,
	 * depending on the platform.
	 */
	public void mousePressed(MouseEvent aEvent) {
		showPopup(aEvent);
	}

	public void mouseReleased(MouseEvent aEvent) {
		showPopup(aEvent);
	}

	private void showPopup(MouseEvent aEvent) {
		// Any other press or release is ignored, so plain clicks never open the menu.
		if(aEvent.isPopupTrigger()) {
			getPopup().show(aEvent.getComponent(), aEvent.getX(), aEvent.getY());
		}
	}
}
