package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;

/** This class retrieves, inserts, updates and deletes collaborative
 * ideas objects and allow to synchronize the lazy representation of ideas
 * with the server. Different implementation can be used*/
public interface DAOInnoConcept {	

	/** retrieve the latest version of the concept for the id
	 * @param aId Should be the id of a concept **/
	public InnoConcept find(int aId);

	
	/** create the concept in the server database source, return false if it is a failure  **/
	public boolean create(InnoConcept aConcept);
	
	/**
	 * Removes the concept from the data source; the boolean reports success.
	 */
	public boolean delete(InnoConcept aConcept);
	
	/** update the concept in the server database source, return false if it is a failure  and true otherwise**/
	public boolean update(InnoConcept aConcept);
	
	/** add the friend as a child the parent **/
	public boolean createFriendship(InnoConcept aParent, InnoConcept aInnoConcept);

	/** remove the friend from the children of the parent task **/
	public boolean separate(InnoConcept aParent, InnoConcept aInnoConcept);

	/** return true if it manages to load the components of the domain
	 * @param aDomain This is the domain to expand */
	public boolean findComponents(InnoDomain aDomain);
	
	/**
	 * Top of the domain tree; in the file mode null means nothing has been loaded yet.
	 */
	public InnoDomain getRootDomain();
}
