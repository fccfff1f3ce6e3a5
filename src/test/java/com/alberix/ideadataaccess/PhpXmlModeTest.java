/*
 * Exercises the PHPXML store over HTTP. The class setup points the JVM's HTTP proxy at a local
 * server on the port given by stub.port (8099 by default), starts the factory, gives it
 * ControlConcept as update manager, and records each change notice from the root domain. Changes
 * made through ControlConcept are checked with readElsewhere, which loads the root's components
 * into a new DAO. elsewhere builds a DAO whose cache holds only the concepts it is given, so its
 * create, link and delete calls act as another editor's, which align must then replay here. The
 * remaining tests feed XML directly to the parsing methods.
 */
package com.alberix.ideadataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alberix.businessmodel.BusinessModel;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.ideaview.ControlConcept;
import com.alberix.ideaview.IdeaLauncher;
import com.alberix.ideaview.RendererConcept;
import com.alberix.ideatool.RendererConnector;
import com.alberix.tool.Observable;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PHPXML store against the stand-in under stubs/, which the test command starts on port 8099;
 * the proxy setting sends the client to it, as the README's start does.
 */
public class PhpXmlModeTest {

	private static DAOFactoryPhpXML theFactory;
	private static InnoDomain theRoot;
	private static List<String> theRootChanges = new ArrayList<String>();

	@BeforeClass
	public static void start() {
		// With http.proxyHost and http.proxyPort set, the JDK's URL connections send plain http
		// requests to this local port whatever host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("stub.port", "8099"));
		IdeaLauncher.initiatePersistence(new String[] { "PHPXML" });
		theFactory = (DAOFactoryPhpXML) DAOFactory.getInstance();
		assertTrue(theFactory.startWork());
		theFactory.setUpdateManager(ControlConcept.getInstance());
		theRoot = theFactory.getDAOInnoConcept().getRootDomain();
		// Each notice is stored as the change followed by its context, for example the CORECHANGED
		// change with AddComponent that the align test looks for.
		theRoot.addObserver((aUpdated, aChange) -> theRootChanges.add(aChange + " " + aUpdated.getChangeContext()));
	}

	/** What another editor reads from the server: the root's components, read afresh. */
	private static InnoConcept readElsewhere(int aId) {
		DAOInnoConceptPhpXML aOther = new DAOInnoConceptPhpXML();
		InnoDomain aRoot = new InnoDomain();
		// The fresh root is cached before its components are read. The concept is then looked up
		// in this DAO's cache only, so null means the server did not list it among the root's
		// components.
		aOther.cache(aRoot);
		aOther.findComponents(aRoot);
		return aOther.findCache(aId);
	}

	/** Another editor's DAO, whose cache only holds what it is given. */
	private static DAOInnoConceptPhpXML elsewhere(InnoConcept... aConcepts) {
		DAOInnoConceptPhpXML aOther = new DAOInnoConceptPhpXML();
		InnoDomain aRoot = new InnoDomain();
		aOther.cache(aRoot);
		// Nothing is read from the server here; the cache holds just the new root and the given
		// concepts.
		for (InnoConcept aConcept : aConcepts) aOther.cache(aConcept);
		return aOther;
	}

	private static XMLEventReader reader(String aXml) throws Exception {
		XMLInputFactory aFactory = XMLInputFactory.newInstance();
		aFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		return aFactory.createXMLEventReader(new StringReader(aXml));
	}

	@Test
	public void startConnectsWithTheSessionCookie() {
		assertTrue(theFactory.getSession().startsWith("PHPSESSID="));
		// extractSession keeps only the cookie's name=value part and drops everything from the
		// first semicolon on.
		assertEquals("PHPSESSID=ab12", DAOFactoryPhpXML.extractSession("PHPSESSID=ab12; path=/"));
		assertTrue(theRoot.isVisible());
	}

	@Test
	public void createdConceptIsOnTheServer() {
		InnoConcept aModel = ControlConcept.createConcept(theRoot, "Web model", 3, 4, BusinessModel.class);
		assertNotEquals(0, aModel.getId());
		// Both the concept and its particle get a server id on create, and the Y of 4 read back
		// shows the particle was stored with it.
		assertNotEquals(0, aModel.getParticle().getId());
		assertSame(BusinessModel.class, readElsewhere(aModel.getId()).getClass());
		assertEquals(4., readElsewhere(aModel.getId()).getParticle().getY(), 0.);
	}

	@Test
	public void moveAndRenameReachTheServer() {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Web goal", 1, 2, InnoGoal.class);
		// The move goes through changePosition and the rename through setName plus updateConcept;
		// both must reach the server.
		ControlConcept.changePosition(aGoal, 30, 40);
		aGoal.setName("Web renamed");
		ControlConcept.updateConcept(aGoal);
		InnoConcept aRead = readElsewhere(aGoal.getId());
		assertEquals("Web renamed", aRead.getName());
		assertEquals(40., aRead.getParticle().getY(), 0.);
	}

	@Test
	public void linkAndUnlinkReachTheServer() {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Web link A", 0, 0, InnoGoal.class);
		InnoConcept aModel = ControlConcept.createConcept(theRoot, "Web link B", 0, 0, BusinessModel.class);
		assertTrue(ControlConcept.connectConcepts(aGoal, aModel));
		assertEquals(aModel.getId(), readElsewhere(aGoal.getId()).getFriends().get(0).getId());
		ControlConcept.separateConcepts(aGoal, aModel);
		assertEquals(0, readElsewhere(aGoal.getId()).getFriends().size());
		// A second separate of the now unlinked pair returns false.
		assertFalse(theFactory.getDAOInnoConcept().separate(aGoal, aModel));
	}

	@Test
	public void deleteReachesTheServer() {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Web deleted", 0, 0, InnoGoal.class);
		ControlConcept.deleteRenderer(new RendererConcept(aGoal));
		assertNull(readElsewhere(aGoal.getId()));
		assertFalse(theRoot.isContainedIn(aGoal));
		// Deleting the already deleted concept again returns false.
		assertFalse(theFactory.getDAOInnoConcept().delete(aGoal));
	}

	@Test
	public void showDetailLoadsTheDomainComponents() {
		InnoDomain aDomain = (InnoDomain) ControlConcept.createConcept(theRoot, "Web domain", 0, 0, InnoDomain.class);
		ControlConcept.createConcept(aDomain, "Inner", 0, 0, InnoProblem.class);
		// The domain is read as another editor would, and its components are then loaded on
		// demand. Loading also makes the domain visible.
		DAOInnoConceptPhpXML aOther = elsewhere(readElsewhere(aDomain.getId()));
		InnoDomain aRead = (InnoDomain) aOther.findCache(aDomain.getId());
		assertTrue(aOther.findComponents(aRead));
		assertEquals("Inner", aRead.getComponents().get(0).getName());
		assertTrue(aRead.isVisible());
	}

	@Test
	public void aConceptOfUnknownTypeIsLeftOutOfTheLoad() {
		InnoDomain aDomain = (InnoDomain) ControlConcept.createConcept(theRoot, "Web odd domain", 0, 0, InnoDomain.class);
		// An anonymous subclass of InnoGoal is stored on the server but left out when the domain's
		// components are loaded, so only Plain is read back.
		InnoGoal aOdd = new InnoGoal() {};
		aOdd.setName("Odd");
		aOdd.setWhole(aDomain);
		// The odd concept is created straight through another editor's DAO, with the domain as its
		// whole.
		assertTrue(elsewhere(aDomain).create(aOdd));
		ControlConcept.createConcept(aDomain, "Plain", 0, 0, InnoProblem.class);
		DAOInnoConceptPhpXML aOther = elsewhere(readElsewhere(aDomain.getId()));
		InnoDomain aRead = (InnoDomain) aOther.findCache(aDomain.getId());
		assertTrue(aOther.findComponents(aRead));
		assertEquals(1, aRead.getComponents().size());
		assertEquals("Plain", aRead.getComponents().get(0).getName());
	}

	@Test
	public void anUnreachableServerFailsEachChange() {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Web cut A", 0, 0, InnoGoal.class);
		InnoConcept aModel = ControlConcept.createConcept(theRoot, "Web cut B", 0, 0, BusinessModel.class);
		String aPath = theFactory.getPath();
		// The path points at port 1 on localhost, where no server is expected. The finally block
		// restores the real path so later tests reach the server even if an assertion here fails.
		theFactory.setPath("http://127.0.0.1:1/concepts");
		try {
			assertNull(ControlConcept.createConcept(theRoot, "Web never", 0, 0, InnoGoal.class));
			RendererConnector aConnector = new RendererConnector(new RendererConcept(aGoal), null);
			// A failed link leaves the connector without its second end.
			assertFalse(ControlConcept.completeConnnector(aConnector, new RendererConcept(aModel)));
			assertNull(aConnector.getRendererB());
			DAOInnoConcept aDAO = theFactory.getDAOInnoConcept();
			assertFalse(aDAO.update(aGoal));
			assertFalse(theFactory.getDAOInnoParticle().update(aGoal.getParticle()));
			assertFalse(aDAO.separate(aGoal, aModel));
			assertFalse(aDAO.delete(aGoal));
		} finally {
			theFactory.setPath(aPath);
		}
	}

	@Test
	public void alignReplaysWhatAnotherEditorDid() throws Exception {
		// This align runs before the other editor acts, and its result is not checked. Only the
		// aligns after each foreign change are checked.
		theFactory.align(null);
		// another editor creates a problem in the root domain
		InnoProblem aProblem = new InnoProblem();
		aProblem.setName("From elsewhere");
		aProblem.setWhole(new InnoDomain());
		DAOInnoConceptPhpXML aOther = elsewhere();
		assertTrue(aOther.create(aProblem));
		theRootChanges.clear();
		assertTrue(theFactory.align(null));
		InnoConcept aHere = ((DAOInnoConceptPhpXML) theFactory.getDAOInnoConcept()).findCache(aProblem.getId());
		assertEquals("From elsewhere", aHere.getName());
		// After align, the local copy sits in this editor's root domain, and the root has sent a
		// CORECHANGED notice with the AddComponent context.
		assertSame(theRoot, aHere.getWhole());
		assertTrue(theRootChanges.contains(Observable.Change.CORECHANGED + " AddComponent"));
		// it links the problem to a goal of ours, then unlinks it
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Our goal", 0, 0, InnoGoal.class);
		// Each link and unlink call uses a fresh other DAO whose cache holds both concepts.
		assertTrue(elsewhere(aProblem, aGoal).createFriendship(aProblem, aGoal));
		theFactory.align(null);
		assertTrue(aHere.isConnected(aGoal));
		assertTrue(elsewhere(aProblem, aGoal).separate(aProblem, aGoal));
		theFactory.align(null);
		assertFalse(aHere.isConnected(aGoal));
		// and deletes it
		assertTrue(aOther.delete(aProblem));
		theFactory.align(null);
		assertFalse(theRoot.isContainedIn(aHere));
	}

	@Test
	public void isOkReadsTheStatus() {
		String aHead = "<?xml version=\"1.0\"?><Answer>";
		// isOk accepts the status values Ok and created. It rejects any other status, and an
		// answer with no Status element at all.
		assertTrue(theFactory.isOk(new ByteArrayInputStream((aHead + "<Status>Ok</Status></Answer>").getBytes(StandardCharsets.UTF_8))));
		assertTrue(theFactory.isOk(new ByteArrayInputStream((aHead + "<Status>created</Status></Answer>").getBytes(StandardCharsets.UTF_8))));
		assertFalse(theFactory.isOk(new ByteArrayInputStream((aHead + "<Status>NotFound</Status></Answer>").getBytes(StandardCharsets.UTF_8))));
		assertFalse(theFactory.isOk(new ByteArrayInputStream((aHead + "<Concepts/></Answer>").getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void extractKeepsOnlyACompleteChange() throws Exception {
		LogChange aChange = new LogChange();
		// A change with every field present parses. ElementType 2 maps to FRIENDSHIP and ElementB
		// to idElementB.
		assertTrue(aChange.extract(reader("<LogChange><Id>7</Id><Domain>0</Domain><Operation>1</Operation><ElementType>2</ElementType>"
				+ "<ElementA>1</ElementA><ElementB>2</ElementB><DateEvent>2026-01-01 00:00:00</DateEvent></LogChange>")));
		assertEquals(LogChange.FRIENDSHIP, aChange.typeOfElement);
		assertEquals(2, aChange.idElementB);
		LogChange aCut = new LogChange();
		// A change missing its fields makes extract return false, and the partial change refuses
		// to align.
		assertFalse(aCut.extract(reader("<Answer><Id>8</Id></Answer>")));
		assertFalse(aCut.align());
	}

	@Test
	public void pendingFriendsAreLinkedInEitherOrder() throws Exception {
		// Only A carries a Friend-of reference, to 902. The loop runs once with B read first and
		// once with A first, so the link must be made whether or not the friend is already cached
		// when A is read.
		for (boolean isFriendFirst : new boolean[] { true, false }) {
			DAOInnoConceptPhpXML aDAO = elsewhere();
			String aA = "<Concept><Id>901</Id><Type>1</Type><idParent>0</idParent><Name>A</Name><Description></Description><Friend-of>902</Friend-of></Concept>";
			String aB = "<Concept><Id>902</Id><Type>3</Type><idParent>0</idParent><Name>B</Name><Description></Description></Concept>";
			XMLEventReader aReader = reader("<Concepts>" + (isFriendFirst ? aB + aA : aA + aB) + "</Concepts>");
			// The XML has no whitespace between tags, so these three events are the document start
			// and the Concepts and first Concept start tags.
			aReader.nextEvent();
			aReader.nextEvent();
			aReader.nextEvent();
			aDAO.cache(aDAO.extractConcept(aReader, null));
			aReader.nextEvent();
			aDAO.cache(aDAO.extractConcept(aReader, null));
			aDAO.addressPendingFriends();
			assertTrue(aDAO.findCache(901).isConnected(aDAO.findCache(902)));
			// once resolved, a later call does not link them again
			aDAO.findCache(901).separateFrom(aDAO.findCache(902));
			aDAO.addressPendingFriends();
			assertFalse(aDAO.findCache(901).isConnected(aDAO.findCache(902)));
		}
	}

	@Test
	public void anUnreachableServerFailsTheStart() {
		DAOFactoryPhpXML aOther = new DAOFactoryPhpXML();
		aOther.setPath("http://127.0.0.1:1/concepts");
		aOther.setUserName("tester");
		aOther.setPassword("none");
		// A fresh factory whose path points at an unreachable port must fail to start.
		assertFalse(aOther.startWork());
	}
}
