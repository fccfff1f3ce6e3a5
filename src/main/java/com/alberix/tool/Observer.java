package com.alberix.tool;

/**
 * Pattern Observer, interface qui met à jour les observers.
 */

public interface Observer {
	/** Méthode update, met à jour les changement sur l'observable **/
	public void update(Observable aObservable, Observable.Change aChange);
}
