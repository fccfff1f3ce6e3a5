/*
 * Contract for storing, updating, deleting and loading InnoParticle objects, by id or into a given
 * particle.
 */
package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;

public interface DAOInnoParticle 
{

	boolean create(InnoParticle anInnoParticle);
	
	boolean delete(InnoParticle anInnoParticle);

	boolean update(InnoParticle anInnoParticle);

	InnoParticle find(int anId);

	boolean find(InnoParticle anInnoParticle);
}
