package com.alberix.ideatool;

/**
 * An iterface to mark and manage instances that have a meaning
 * outside their scope. 
 */
public interface Living 
{
	/**
	 * A simple query
	 * @return true if still alive, false if not
	 */
	public boolean isAlive();
	
	/**
	 * End of an instance life.
	 */
	public void kill();

}
