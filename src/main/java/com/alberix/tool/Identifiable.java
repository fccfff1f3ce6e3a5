package com.alberix.tool;

/**
 * Tout object identifiable sera préfixé ID
 *
 */
public interface Identifiable {
	/**
	 * Récupère à la clef ID
	 */
	public int getId();
	/**
	 * Defini l'ID
	 */
	public void setId(int aId);
}
