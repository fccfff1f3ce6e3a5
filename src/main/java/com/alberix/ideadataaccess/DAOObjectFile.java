package com.alberix.ideadataaccess;

import com.alberix.tool.Identifiable;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * This class implements a dummy collection of elements for the INNOSPHERE application for testing purpose. 
 * This collection of elements is base on the java HashMap object.
 * It stores objects that implement the interface Identifiable.
 * 
 * This class provides a base implementation that can be used to write your own code implementation within the DAO-Factory system.
 *
 * @param <T>
 * 			The type of elements stored in the collection. 
 * 			This type has to correspond to a type implementing the interface Identifiable.
 */
public class DAOObjectFile<T extends Identifiable>  {

	/**
	 * Collection of stored objects.
	 * It's a mapping between idObject and an object of type T 
	 */
	private Map<Integer,T> theObjects;

	/**
	 * True if the alignment of the objects is needed.
	 */
	private boolean isAlignmentNeeded;

	/**
	 * Creates a new empty collection
	 */
	public DAOObjectFile() {
		theObjects = new HashMap<Integer,T>();
		isAlignmentNeeded=false;
	}

	/**
	 * Create an object aObject in the HashMap and assign it a unique ID number.
	 * 
	 * @return true is the object is good. Return false if the object is null or already has an id.
	 */
	public boolean create(T aObject) {
		int aUID = 0;
		if (aObject == null) {
			return false;
		}
		// A nonzero id means the object is already known, so it is not given a new one.
		if (aObject.getId()!=0) {
			return false;
		}

		// finding an ID that is not yet affected to an object
		aUID = generateUniqueID();

		// We store the new object in the HashMap
		aObject.setId(aUID);
		// The key always equals the object's id, which delete and find rely on.
		theObjects.put(aUID, aObject); 
		// We notify the factory that it should realign the graphical objects and update the main component
		// with that new one
		needAlignment();

		return true;
	}

	/**
	 * Generate an identifier for an object depending of the current status of the collection.
	 * 
	 * @return a new unique identifier.
	 */
	private int generateUniqueID() {
		// Draw random numbers until one is not used yet
		Random randomGenerator = new Random();
		T aObject = null;
		int aUID;
		// Ids lie in 0 to Integer.MAX_VALUE - 1. The loop ends when an unused id is drawn. 0 can
		// also be drawn, though 0 is the "no id" mark that create checks.
		do {
			aUID = randomGenerator.nextInt(Integer.MAX_VALUE);
			aObject = theObjects.get(aUID);
		} while (aObject != null);
		return aUID;
	}

	/**
	 * Delete the object in the HashMap.
	 * 
	 * @return false if the entry corresponding to the object is unknown in the HashMap.
	 */
	public boolean delete(T aObject) {
		if (aObject == null) {
			return false;
		}
		// We notify the factory that it should realign the graphical objects and update the main component
		// with the deleted one
		needAlignment();
		// We delete the data structure corresponding to the given object
		// the method remove in the HashMap returns the last data structure
		// stored.
		if (theObjects.remove(aObject.getId()) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Update an object in the HashMap.
	 * 
	 * @return false if the given object is null.
	 */
	public boolean update(T aObject) {
		if (aObject == null) {
			return false;
		}
		// We notify the factory that it should realign the graphical objects and update the main component
		// with thr updated one
		needAlignment();
		return true;
	}
	
	/**
	 * Find an object with a given id.
	 * 
	 */
	public T find(int aId) {
		return theObjects.get(aId);
	}

	/**
	 * Find an object
	 * 
	 */
	public boolean find(T aObject) {
		if (aObject == null) {
			return false;
		}
		// A plain lookup also raises the alignment flag, whether or not the object is found.
		needAlignment();
		if (find(aObject.getId()) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Caches an object in the HashMap
	 * 
	 * @return false is an object with the same Id exists. False if the given object is null.
	 */
	public boolean cache(T aObject) {
		if (aObject == null) {
			return false;
		}
		// Unlike create, caching keeps the object's own id, which may be 0, and never raises the
		// alignment flag.
		if (theObjects.get(aObject.getId()) != null) {
			return false;
		}
		theObjects.put(aObject.getId(), aObject);
		return true;
	}

	/**
	 * Removes an object from the HashMap
	 * 
	 * @return fales if no object in cache has the same Id than the given object. False if the given object is null.
	 */
	public boolean deCache(T aObject) {
		if (aObject == null) {
			return false;
		}
		if (theObjects.get(aObject.getId()) == null) {
			return false;
		}
		theObjects.remove(aObject.getId());
		return true;
	}

	/**
	 * Return true if the alignment of the concepts is needed.
	 * 
	 * @return a boolean indicating if the method align need to be performed.
	 */
	public boolean isAlignmentNeeded() {
		return isAlignmentNeeded;
	}

	/**
	 * Notify the factory that it should realign the graphical objects and update the main component.
	 */
	public void needAlignment() {
		isAlignmentNeeded = true;
	}

	/**
	 * Notify the factory that it shouldn't realign the graphical objects and update the main component.
	 */
	public void keepAligned() {
		isAlignmentNeeded = false;
	}

}
