package com.alberix.tool;

import java.sql.Connection;

/**
 * Le pattern de Données Accès Objets gère les accès aux données.
 * Le DAO abstrait va créer CRUD. Une instance du DAO cible sera ensuite crée
 *
 */
public abstract class DAO<T> {
	/**
	 * Shared by all subclasses; it is never opened or closed here.
	 */
	protected Connection theConnection = null;

	/**
	 * Définie la connection sur laquelle on va travailler
	 */
	public DAO(Connection aConnection) {
		// The connection is kept as given, so a null value only fails once a subclass uses it.
		theConnection = aConnection;
	}

	/**
	 * Method Creation
	 */
	public abstract boolean create(T aObject);

	/**
	 * Method Delete
	 */
	public abstract boolean delete(T aObject);

	/**
	 * Method Update
	 */
	public abstract boolean update(T aObject);

	/**
	 * Method Find one Object
	 */
	public abstract T find(int aId);
}
