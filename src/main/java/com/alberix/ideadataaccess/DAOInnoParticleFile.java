/*
 * File-based particle DAO taking all behaviour from DAOInnoParticleFileShield; only package
 * classes can construct it.
 */
package com.alberix.ideadataaccess;

public class DAOInnoParticleFile extends DAOInnoParticleFileShield implements DAOInnoParticle
{

	DAOInnoParticleFile()
	{
		super();
	}

}
