/*
 * Checks the in-memory object DAO and the file factory. create gives a non-zero id only to a new,
 * non-null object and marks that alignment is needed. cache registers an object that already has
 * an id, without needing alignment. delete and deCache return false for objects the DAO does not
 * hold. An empty store file makes startWork fail.
 */
package com.alberix.ideadataaccess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alberix.idea.InnoGoal;

import java.io.File;

import org.junit.Test;

public class DAOObjectFileTest {

	@Test
	public void createGivesAnIdOnlyToANewObject() {
		DAOObjectFile<InnoGoal> aDAO = new DAOObjectFile<InnoGoal>();
		InnoGoal aGoal = new InnoGoal();
		assertFalse(aDAO.create(null));
		assertTrue(aDAO.create(aGoal));
		assertNotEquals(0, aGoal.getId());
		assertSame(aGoal, aDAO.find(aGoal.getId()));
		assertTrue(aDAO.isAlignmentNeeded());
		// A goal that has already gone through create is refused.
		assertFalse(aDAO.create(aGoal));
	}

	@Test
	public void deleteAndCacheRules() {
		DAOObjectFile<InnoGoal> aDAO = new DAOObjectFile<InnoGoal>();
		InnoGoal aKnown = new InnoGoal();
		aKnown.setId(12);
		assertTrue(aDAO.cache(aKnown));
		assertFalse(aDAO.isAlignmentNeeded());
		assertFalse(aDAO.cache(aKnown));
		assertTrue(aDAO.delete(aKnown));
		assertNull(aDAO.find(12));
		// After the delete, a second delete and a deCache of the same object both return false.
		assertFalse(aDAO.delete(aKnown));
		assertFalse(aDAO.deCache(aKnown));
		assertFalse(aDAO.delete(null));
	}

	@Test
	public void anEmptyStoreFileFailsTheStart() throws Exception {
		// createTempFile leaves an existing file of zero length, which is used as the store.
		File aFile = File.createTempFile("emptystore", "");
		aFile.deleteOnExit();
		DAOFactoryFile aFactory = new DAOFactoryFile();
		aFactory.setSetName(aFile.getPath());
		assertFalse(aFactory.startWork());
	}
}
