package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;

/**
 * 
 *This interface is implemented by any manager of concepts.
 *It is used to notify a manager of concepts about changes
 *in the concepts.
 *
 */
public interface UpdateManager  {

	/**
	 * This method is to notify the user that the concept service has been 
	 * modified or created
	 */
	public boolean haveUpdated(InnoConcept aConcept);

	/**
	 * This method is to notify the user that the concept service has been 
	 * created
	 */
	public boolean haveCreated(InnoConcept aConcept);

	/**
	 * This method is to notify the user that the concept service has been 
	 * deleted
	 */
	public boolean haveDeleted(InnoConcept aConcept);

	/**
	 * This method is to notify the user that two concepts have been 
	 * connected
	 */
	public boolean haveConnected(InnoConcept aObject,InnoConcept aSubject);

	/**
	 * This method is to notify the user that two concepts have been 
	 * separated
	 */
	public boolean haveSeparated(InnoConcept aObject,InnoConcept aSubject);
	
}
