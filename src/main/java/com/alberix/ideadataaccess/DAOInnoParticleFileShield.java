/*
 * Binds DAOObjectFile to InnoParticle, adding no members, as the base of DAOInnoParticleFile.
 */
package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;

public class DAOInnoParticleFileShield extends DAOObjectFile<InnoParticle>
{
}
