/*
 * Exercises the SQL store through ControlConcept and the DAOs, then checks the rows directly over
 * the factory's JDBC connection. row returns the selected columns of the first matching row, or
 * null when no row matches. friendship counts link rows in both column orders, so a link stored
 * either way is counted. The class setup starts the factory once, and all tests share its
 * connection and root domain.
 */
package com.alberix.ideadataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alberix.businessmodel.BusinessModel;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.ideaview.ControlConcept;
import com.alberix.ideaview.IdeaLauncher;
import com.alberix.ideaview.RendererConcept;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SQL store against the MariaDB that the test command starts (database Test, user testdev).
 */
public class SqlModeTest {

	private static DAOFactorySQL theFactory;
	private static InnoDomain theRoot;

	@BeforeClass
	public static void start() throws Exception {
		assertTrue(IdeaLauncher.initiatePersistence(new String[] { "SQL" }));
		theFactory = (DAOFactorySQL) DAOFactory.getInstance();
		assertTrue(theFactory.startWork());
		theRoot = theFactory.getDAOInnoConcept().getRootDomain();
	}

	private static String row(String aQuery, int aId) throws Exception {
		try (PreparedStatement aStatement = theFactory.getConnection().prepareStatement(aQuery)) {
			aStatement.setInt(1, aId);
			ResultSet aResult = aStatement.executeQuery();
			if (!aResult.next()) return null;
			StringBuilder aRow = new StringBuilder();
			// Each column value is followed by a bar, so the values a and b give "a|b|". An empty
			// string column shows as two bars in a row.
			for (int aColumn = 1; aColumn <= aResult.getMetaData().getColumnCount(); aColumn++) aRow.append(aResult.getString(aColumn)).append('|');
			return aRow.toString();
		}
	}

	private static String friendship(int aIdA, int aIdB) throws Exception {
		try (PreparedStatement aStatement = theFactory.getConnection().prepareStatement(
				"SELECT COUNT(*) FROM concept_concept_friend WHERE (idConceptA=? AND idConceptB=?) OR (idConceptA=? AND idConceptB=?)")) {
			aStatement.setInt(1, aIdA);
			aStatement.setInt(2, aIdB);
			aStatement.setInt(3, aIdB);
			aStatement.setInt(4, aIdA);
			ResultSet aResult = aStatement.executeQuery();
			// COUNT(*) always yields exactly one row, so the result of next is not checked.
			aResult.next();
			return aResult.getString(1);
		}
	}

	@Test
	public void createStoresTheConceptAndItsParticle() throws Exception {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Sql goal", 12.5, -3, InnoGoal.class);
		assertNotEquals(0, aGoal.getId());
		// The expected row is the name, an empty description, type 1 for a goal, parent 0 for the
		// root, state 0, and the particle's id.
		assertEquals("Sql goal||1|0|0|" + aGoal.getParticle().getId() + "|",
				row("SELECT Name, Description, TypeOfConcept, idParent, State, idParticle FROM concept WHERE idConcept=?", aGoal.getId()));
		// Positions come back in Java's double form, so the -3 passed in reads as -3.0.
		assertEquals("12.5|-3.0|", row("SELECT PositionX, PositionY FROM particle WHERE idParticle=?", aGoal.getParticle().getId()));
	}

	@Test
	public void moveRenameAndStateAreStored() throws Exception {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Sql moved", 0, 0, InnoGoal.class);
		ControlConcept.changePosition(aGoal, 40, 50);
		aGoal.setName("Sql renamed");
		aGoal.setDescription("said");
		aGoal.setState(InnoConcept.CLOSED);
		ControlConcept.updateConcept(aGoal);
		assertEquals("40.0|50.0|", row("SELECT PositionX, PositionY FROM particle WHERE idParticle=?", aGoal.getParticle().getId()));
		// The CLOSED state is stored as 9.
		assertEquals("Sql renamed|said|9|", row("SELECT Name, Description, State FROM concept WHERE idConcept=?", aGoal.getId()));
	}

	@Test
	public void linkAndUnlinkAreStored() throws Exception {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Sql link A", 0, 0, InnoGoal.class);
		InnoConcept aModel = ControlConcept.createConcept(theRoot, "Sql link B", 0, 0, BusinessModel.class);
		assertTrue(ControlConcept.connectConcepts(aGoal, aModel));
		// Connecting the pair again in reverse order still returns true, but adds no second row,
		// so the count stays at 1.
		assertTrue(ControlConcept.connectConcepts(aModel, aGoal));
		assertEquals("1", friendship(aGoal.getId(), aModel.getId()));
		assertTrue(aModel.isConnected(aGoal));
		DAOInnoConcept aDAO = theFactory.getDAOInnoConcept();
		assertTrue(aDAO.separate(aModel, aGoal));
		assertEquals("0", friendship(aGoal.getId(), aModel.getId()));
		assertFalse(aGoal.isConnected(aModel));
		// Separating a pair that is no longer linked returns false.
		assertFalse(aDAO.separate(aModel, aGoal));
	}

	@Test
	public void deleteRemovesTheRowsAndTheLinks() throws Exception {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Sql deleted", 0, 0, InnoGoal.class);
		InnoConcept aOther = ControlConcept.createConcept(theRoot, "Sql stays", 0, 0, InnoProblem.class);
		ControlConcept.connectConcepts(aGoal, aOther);
		ControlConcept.deleteRenderer(new RendererConcept(aGoal));
		assertNull(row("SELECT * FROM concept WHERE idConcept=?", aGoal.getId()));
		// Deleting the concept also removes its particle row and its link rows.
		assertNull(row("SELECT * FROM particle WHERE idParticle=?", aGoal.getParticle().getId()));
		assertEquals("0", friendship(aGoal.getId(), aOther.getId()));
		assertFalse(theRoot.isContainedIn(aGoal));
	}

	@Test
	public void aFreshStartLoadsADomainWithItsFriends() throws Exception {
		InnoDomain aDomain = (InnoDomain) ControlConcept.createConcept(theRoot, "Sql domain", 0, 0, InnoDomain.class);
		InnoConcept aGoal = ControlConcept.createConcept(aDomain, "Inner goal", 7, 8, InnoGoal.class);
		InnoConcept aProblem = ControlConcept.createConcept(aDomain, "Inner problem", 0, 0, InnoProblem.class);
		ControlConcept.connectConcepts(aGoal, aProblem);
		// A new DAO on the same connection starts with an empty cache, so find and findComponents
		// read from the database as a fresh start would. The goal read back has the new domain as
		// its whole, its position, and its link to the problem.
		DAOInnoConceptSQL aFresh = new DAOInnoConceptSQL(theFactory.getConnection());
		InnoDomain aRead = (InnoDomain) aFresh.find(aDomain.getId());
		assertTrue(aFresh.findComponents(aRead));
		assertTrue(aRead.isVisible());
		InnoConcept aReadGoal = aFresh.find(aGoal.getId());
		assertEquals(aRead, aReadGoal.getWhole());
		assertEquals(7., aReadGoal.getParticle().getX(), 0.);
		assertTrue(aReadGoal.isConnected(aFresh.find(aProblem.getId())));
		assertEquals(2, aRead.getComponents().size());
	}

	@Test
	public void theDAOsRefuseWhatTheyCannotStore() {
		DAOInnoConcept aDAO = theFactory.getDAOInnoConcept();
		// A goal that was never created has no row, so its update fails, and the same holds for
		// its particle.
		assertFalse(aDAO.update(new InnoGoal()));
		assertFalse(theFactory.getDAOInnoParticle().update(new InnoGoal().getParticle()));
		InnoGoal aKnown = new InnoGoal();
		aKnown.setId(123456);
		// create refuses a concept that already carries an id, and also refuses null.
		assertFalse(aDAO.create(aKnown));
		assertFalse(aDAO.create(null));
	}

	/**
	 * The 20 second timeout makes a hang in deleteComponents fail the test instead of blocking the
	 * run.
	 */
	@Test(timeout = 20000)
	public void deleteComponentsEmptiesTheDomain() throws Exception {
		InnoDomain aDomain = (InnoDomain) ControlConcept.createConcept(theRoot, "Sql emptied", 0, 0, InnoDomain.class);
		InnoConcept aGoal = ControlConcept.createConcept(aDomain, "Gone 1", 0, 0, InnoGoal.class);
		ControlConcept.createConcept(aDomain, "Gone 2", 0, 0, InnoProblem.class);
		assertTrue(((DAOInnoConceptSQL) theFactory.getDAOInnoConcept()).deleteComponents(aDomain));
		assertEquals(0, aDomain.getComponents().size());
		// deleteComponents removes the component rows and their particles, and empties the
		// in-memory list too.
		assertNull(row("SELECT * FROM concept WHERE idParent=?", aDomain.getId()));
		assertNull(row("SELECT * FROM particle WHERE idParticle=?", aGoal.getParticle().getId()));
	}

	@Test
	public void anUnreachableDatabaseFailsTheStartAndEndWorkAllowsAnother() {
		DAOFactorySQL aOther = new DAOFactorySQL();
		// Port 1 on localhost is expected to refuse the connection, so startWork fails. endWork
		// after that failed start must still leave the factory able to start again.
		aOther.setPath("//localhost:1");
		aOther.setSetName("Test");
		aOther.setUserName("testdev");
		aOther.setPassword("none");
		assertFalse(aOther.startWork());
		aOther.endWork();
		aOther.setPath(theFactory.getPath());
		aOther.setPassword(theFactory.getPassword());
		assertTrue(aOther.startWork());
		// a DAO made on the first connection is replaced after endWork
		aOther.getDAOInnoConcept();
		aOther.endWork();
		assertTrue(aOther.startWork());
		assertTrue(aOther.getDAOInnoConcept().update(ControlConcept.createConcept(theRoot, "Sql again", 0, 0, InnoGoal.class)));
		aOther.endWork();
	}
}
