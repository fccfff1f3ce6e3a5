package com.alberix.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Observable, cette classe capte les observant et les préviens de leurs mise à
 * jour.
 */
public abstract class Observable {

	/**
	 * List des changement de l'observable
	 */
	public enum Change {
		/**
		 * Création de l'objet
		 */
		CREATED,
		/**
		 * Changement d'une clef de l'objet
		 */
		CHANGED,
		/**
		 * Changeemnt d'une des clef de création de l'objet
		 */
		CORECHANGED,
		/**
		 * L'objet est en destruction
		 */
		INDELETION,
		/**
		 * Invoque systématique pour initialisation
		 */
		INITOBSERVER
	};

	/**
	 * Changement en cours
	 */
	Change theChange;
	/**
	 * Informe une modification sur une clef, va pouvoir retourner une référence
	 * à cette clef
	 */
	String theChangeContext = null;
	/**
	 * Observeurs de l'object
	 */
	private List<Observer> theObservers = new ArrayList<Observer>();
	/**
	 * Défini si nous sommes dans une boucle de notification
	 */
	private boolean isBeingNotified = false;

	/**
	 * Liste l'ensemble des obserbables qui ont été supprimés
	 */
	private List<Observer> theObserversRemovedDelayed = new ArrayList<Observer>();
	/**
	 * Liste l'ensemble des obserbables qui ont été ajouté
	 */
	private List<Observer> theObserversAddedDelayed = new ArrayList<Observer>();

	/**
	 * Ajout d'un observer
	 */
	public void addObserver(Observer aObserver) {
		// While notifyObservers is iterating theObservers, changing that list would throw
		// ConcurrentModificationException, so the change is queued.
		if (isBeingNotified == false) {
			theObservers.add(aObserver);
		} else {
			// cleanupObservers sets the queue to null after each notification, so it is recreated
			// on demand.
			if (theObserversAddedDelayed == null)
				theObserversAddedDelayed = new ArrayList<Observer>();
			theObserversAddedDelayed.add(aObserver);
		}
	}

	/**
	 * Suppression d'un observer
	 */
	public void removeObserver(Observer aObserver) {
		if (isBeingNotified == false) {
			theObservers.remove(aObserver);
		} else {
			// An observer added during the same notification is taken off the queued adds;
			// only observers already in the list are queued for removal.
			if (theObserversAddedDelayed != null && theObserversAddedDelayed.remove(aObserver)) return;
			if (theObservers.contains(aObserver) == true) {
				if (theObserversRemovedDelayed == null)
					theObserversRemovedDelayed = new ArrayList<Observer>();
				theObserversRemovedDelayed.add(aObserver);
			}
		}
	}

	/**
	 * Change de l'objet, et met à jour le changement de context pour Null
	 */
	public void setChanged(Change aChange) {
		theChange = aChange;
		// Clears any earlier context so a plain change never carries a stale key.
		theChangeContext = null;
	}

	/**
	 * Change du changement
	 */
	public void setChanged(Change aChange, String aChangeContext) {
		// Order matters: setChanged(aChange) resets the context to null, so the context is
		// assigned after it.
		setChanged(aChange);
		theChangeContext = aChangeContext;
	}

	/**
	 * Récupère le type de changement
	 */
	public Change getChange() {
		return theChange;
	}

	/**
	 * Récupère le context du changement
	 */
	public String getChangeContext() {
		return theChangeContext;
	}

	/**
	 * Après l'invocation des observable, nettoie les modifications
	 */
	private void cleanupObservers() {
		if (theObserversAddedDelayed != null) {
			for (Observer aObserver : theObserversAddedDelayed) {
				// Observers added during a notification are not called for that notification, only
				// for the next one.
				theObservers.add(aObserver);
			}
			theObserversAddedDelayed = null;
		}
		if (theObserversRemovedDelayed != null) {
			for (Observer aObserver : theObserversRemovedDelayed) {
				theObservers.remove(aObserver);
			}
			theObserversRemovedDelayed = null;
		}
	}

	/**
	 * Notifie tous les observeurs
	 */
	public void notifyObservers() {
		// If an observer throws, the flag stays true and the queues are never applied, so later
		// add and remove calls keep being queued.
		isBeingNotified = true;
		for (Observer aObserver : theObservers) {
			aObserver.update(this, getChange());
		}
		cleanupObservers();
		isBeingNotified = false;
	}

}
