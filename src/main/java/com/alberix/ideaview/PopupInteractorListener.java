package com.alberix.ideaview;

import javax.swing.JPopupMenu;

/**
 * Shows the menu of the interactor's current selection; registered after the panel's own
 * mouse listener, so the selection is already updated by the press.
 */
public class PopupInteractorListener extends PopupListener {

	private InteractorPanelOfConcepts theInteractor;

	public PopupInteractorListener(InteractorPanelOfConcepts aInteractor) {
		// No fixed menu is kept: getPopup is overridden, so the menu is asked from the interactor
		// at each popup trigger.
		super(null);
		theInteractor = aInteractor;
	}

	@Override
	protected JPopupMenu getPopup() {
		// Called on each trigger, so the menu follows whatever the interactor has selected at that
		// moment.
		return theInteractor.getSelectionMenu();
	}
}
