/*
 * Drives the editor on the FILE store the way a user would, by sending synthetic mouse, key, menu
 * and window events to one FrameIdea on the root domain, then checks both what the panel shows,
 * through its isIn hit test, and what the store holds. start runs once and must finish before any
 * test: it empties the store, joins FILE persistence, starts work, initialises ControlConcept and
 * builds the frame. All tests share that frame, panel and root, so concepts made by one test stay
 * in the domain for the next, and the tests place theirs at separate screen spots. Every helper
 * goes through invokeAndWait, so each step has finished on the event thread before the next
 * assertion runs.
 */
package com.alberix.ideaview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alberix.bmview.FrameBMCanevas;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.ideadataaccess.DAOFactory;
import com.alberix.ideadataaccess.DAOInnoConceptFile;
import com.alberix.ideatool.Renderer;
import com.alberix.ideatool.RendererConnector;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FILE store, the way IdeaLauncher joins it, with a real root view under Xvfb.
 * The working folder is target/, so the store file Test is written there.
 */
public class FileModeTest {

	/**
	 * Shared by every test and set once in start, on the event thread; thePanel is the frame's own
	 * panel, so events sent to it act on the window under test.
	 */
	private static InnoDomain theRoot;
	private static FrameIdea theFrame;
	private static PanelOfConcepts thePanel;

	@BeforeClass
	public static void start() throws Exception {
		// Removes the store file left by an earlier run, so the store does not start from that
		// run's data; delete just returns false when there is no file.
		new File("Test").delete();
		// The argument list is the one the launcher takes from its command line; true means the
		// FILE store was chosen and set up.
		assertTrue(IdeaLauncher.initiatePersistence(new String[] { "FILE" }));
		assertTrue(DAOFactory.getInstance().startWork());
		ControlConcept.getInstance().Init();
		theRoot = DAOFactory.getInstance().getDAOInnoConcept().getRootDomain();
		// Swing objects are built on the event thread, and invokeAndWait makes sure all three
		// fields are set before start returns.
		SwingUtilities.invokeAndWait(() -> {
			theFrame = new FrameIdea();
			theFrame.setDomainView(theRoot);
			thePanel = theFrame.thePan;
		});
	}

	// --- what the user does, on the event thread

	private static InnoConcept create(String aType, String aName, int aX, int aY) throws Exception {
		// The right-button press comes first, as when the user opens the context menu at that
		// spot; the concept's place itself comes from computeViewX and computeViewY, which turn
		// the screen point into view coordinates. The lookup returns the first component with the
		// given name, or null when nothing was created, so names must be unique within the domain.
		mouse(MouseEvent.MOUSE_PRESSED, aX, aY, MouseEvent.BUTTON3, 0);
		SwingUtilities.invokeAndWait(() -> ControlConcept.createConceptOfType(aType, thePanel.getDomainView(), aName,
				thePanel.computeViewX(aX), thePanel.computeViewY(aY)));
		for (InnoConcept aConcept : thePanel.getDomainView().getComponents()) {
			if (aConcept.getName().equals(aName)) return aConcept;
		}
		return null;
	}

	private static void mouse(int aId, int aX, int aY, int aButton, int aModifiers) throws Exception {
		// Any button other than BUTTON1 gets the third button's mask, and extra modifiers such as
		// SHIFT_DOWN_MASK are ORed in; the event has a click count of 1, is no popup trigger and
		// reaches the panel's own listeners through dispatchEvent.
		int aMask = aButton == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		SwingUtilities.invokeAndWait(() -> thePanel.dispatchEvent(new MouseEvent(thePanel, aId, System.currentTimeMillis(),
				aMask | aModifiers, aX, aY, 1, false, aButton)));
	}

	private static void click(int aX, int aY, int aModifiers) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, aX, aY, MouseEvent.BUTTON1, aModifiers);
		mouse(MouseEvent.MOUSE_RELEASED, aX, aY, MouseEvent.BUTTON1, aModifiers);
	}

	private static void drag(int aFromX, int aFromY, int aToX, int aToY) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, aFromX, aFromY, MouseEvent.BUTTON1, 0);
		// The midpoint step makes the panel see two drag events; for 300,300 to 300,250 they land
		// at 300,275 and then 300,250.
		mouse(MouseEvent.MOUSE_DRAGGED, (aFromX + aToX) / 2, (aFromY + aToY) / 2, MouseEvent.BUTTON1, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, aToX, aToY, MouseEvent.BUTTON1, 0);
		mouse(MouseEvent.MOUSE_RELEASED, aToX, aToY, MouseEvent.BUTTON1, 0);
	}

	private static void menu(String aCommand) throws Exception {
		// Calls the panel's actionPerformed with the command string itself, so no menu has to be
		// shown.
		SwingUtilities.invokeAndWait(() -> thePanel.actionPerformed(new ActionEvent(thePanel, ActionEvent.ACTION_PERFORMED, aCommand)));
	}

	private static void connect(int aFromX, int aFromY, int aToX, int aToY) throws Exception {
		// Selects the source with a click, switches to connect mode, then clicks the target.
		click(aFromX, aFromY, 0);
		menu("Connect");
		click(aToX, aToY, 0);
	}

	private static void key(int aCode) throws Exception {
		// Calls the panel's keyPressed directly rather than dispatching the event, with no
		// modifiers and no character.
		SwingUtilities.invokeAndWait(() -> thePanel.keyPressed(new KeyEvent(thePanel, KeyEvent.KEY_PRESSED, 0, 0, aCode, KeyEvent.CHAR_UNDEFINED)));
	}

	private static Frame findFrame(String aTitle) {
		// Only showing frames count, so a frame already disposed is not found; gives null when no
		// title matches.
		for (Frame aFrame : Frame.getFrames()) {
			if (aFrame.isShowing() && aFrame.getTitle().equals(aTitle)) return aFrame;
		}
		return null;
	}

	// --- jobs

	@Test
	public void startOpensTheRootViewOnTheStore() {
		// A fresh FILE store has a root domain with id 0, and the frame shows it under the title
		// Root view.
		assertEquals("Root view", theFrame.getTitle());
		assertSame(theRoot, thePanel.getDomainView());
		assertEquals(0, theRoot.getId());
	}

	@Test
	public void debugfileSendsTheConsoleToTheLogFile() throws Exception {
		// The console is saved first because sendOutFile replaces System.out; the finally block
		// closes the replacement, which flushes its text to the file, before the console is put
		// back.
		PrintStream aConsole = System.out;
		try {
			IdeaLauncher.sendOutFile();
			System.out.println("to the log file");
		} finally {
			System.out.close();
			System.setOut(aConsole);
		}
		boolean isFound = false;
		// The log file's name is not known in advance, so every log_*.txt in the working folder is
		// read; one left by an earlier run with the same text also passes.
		for (File aFile : new File(".").listFiles((aDir, aName) -> aName.startsWith("log_") && aName.endsWith(".txt"))) {
			isFound |= Files.readString(aFile.toPath()).contains("to the log file");
		}
		assertTrue(isFound);
	}

	@Test
	public void createdConceptAppearsWhereTheMenuOpenedAndIsStored() throws Exception {
		InnoConcept aGoal = create("com.alberix.idea.InnoGoal", "New goal", 60, 60);
		// isIn hit-tests at a screen point; the DAO must give back the very same object, so the
		// store and the view share one concept.
		Renderer aRenderer = thePanel.isIn(60, 60);
		assertSame(aGoal, ((RendererConcept) aRenderer).getConcept());
		assertSame(aGoal, DAOFactory.getInstance().getDAOInnoConcept().find(aGoal.getId()));
		// an unknown kind creates nothing
		assertFalse(ControlConcept.createConceptOfType("com.alberix.idea.Unknown", theRoot, "x", 0, 0));
	}

	@Test
	public void draggingTheSelectionMovesAndStoresIt() throws Exception {
		InnoConcept aA = create("com.alberix.idea.InnoProblem", "Band A", 300, 300);
		InnoConcept aB = create("com.alberix.idea.InnoSolution", "Band B", 340, 320);
		InnoConcept aOut = create("com.alberix.idea.InnoSolution", "Band out", 420, 320);
		double aOutX = aOut.getParticle().getX();
		// rubber band around A and B, then drag A: both move
		mouse(MouseEvent.MOUSE_PRESSED, 280, 280, MouseEvent.BUTTON1, 0);
		// The band from 280,280 to 360,340 takes in A at 300,300 and B at 340,320 but not Out at
		// 420,320; its first drag event is sent at the press point itself.
		mouse(MouseEvent.MOUSE_DRAGGED, 280, 280, MouseEvent.BUTTON1, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 360, 340, MouseEvent.BUTTON1, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 360, 340, MouseEvent.BUTTON1, 0);
		double aAX = aA.getParticle().getX(), aBY = aB.getParticle().getY();
		// Dragging A up by 50 moves the whole selection: A keeps its x, B's y falls by 50 so it
		// shows at 340,270, and Out keeps its x exactly.
		drag(300, 300, 300, 250);
		assertEquals(aAX, aA.getParticle().getX(), 1.5);
		assertEquals(aBY - 50, aB.getParticle().getY(), 1.5);
		assertEquals(aOutX, aOut.getParticle().getX(), 0.);
		assertSame(aB, ((RendererConcept) thePanel.isIn(340, 270)).getConcept());
		// Shift-click adds to the selection
		click(300, 250, 0);
		// The click on A's new place at 300,250 selects only A; Shift then adds Out, so dragging
		// Out down 60 also brings A from 300,250 to 300,310.
		click(420, 320, InputEvent.SHIFT_DOWN_MASK);
		drag(420, 320, 420, 380);
		assertEquals(aOutX, aOut.getParticle().getX(), 1.5);
		assertSame(aA, ((RendererConcept) thePanel.isIn(300, 310)).getConcept());
		// The moves have flagged the file store as needing alignment.
		assertTrue(((DAOInnoConceptFile) DAOFactory.getInstance().getDAOInnoConcept()).isAlignmentNeeded());
	}

	@Test
	public void connectLinksTheSelectionToTheTargetAndEscCancels() throws Exception {
		InnoConcept aA = create("com.alberix.idea.InnoGoal", "Link A", 60, 450);
		InnoConcept aB = create("com.alberix.idea.InnoProblem", "Link B", 160, 500);
		InnoConcept aC = create("com.alberix.idea.InnoProblem", "Link C", 60, 530);
		connect(60, 450, 160, 500);
		// The link renderer sits between the two concepts: 110,475 is the midpoint of 60,450 and
		// 160,500.
		assertTrue(aA.isConnected(aB) && aB.isConnected(aA));
		assertTrue(thePanel.isIn(110, 475) instanceof RendererConnector);
		click(60, 450, 0);
		menu("Connect");
		// Escape leaves connect mode, so the next click on C only selects it and links nothing.
		key(KeyEvent.VK_ESCAPE);
		click(60, 530, 0);
		assertFalse(aA.isConnected(aC));
	}

	@Test
	public void deleteRemovesAConceptOrALink() throws Exception {
		InnoConcept aA = create("com.alberix.idea.InnoGoal", "Del A", 600, 60);
		InnoConcept aB = create("com.alberix.businessmodel.BusinessModel", "Del B", 700, 60);
		connect(600, 60, 700, 60);
		// 650,60 is the middle of the link from 600,60 to 700,60, so this click selects the link
		// and Delete removes only it.
		click(650, 60, 0);
		menu("Delete");
		assertFalse(aA.isConnected(aB));
		assertNull(thePanel.isIn(650, 60));
		// a linked concept that is deleted leaves the model's links too
		connect(600, 60, 700, 60);
		// This time the concept itself is deleted, and its links, its place in the root and its
		// stored record go with it.
		click(600, 60, 0);
		menu("Delete");
		assertNull(thePanel.isIn(600, 60));
		assertFalse(aB.isConnected(aA));
		assertFalse(theRoot.isContainedIn(aA));
		assertNull(DAOFactory.getInstance().getDAOInnoConcept().find(aA.getId()));
	}

	@Test
	public void stateNameAndDumpCommands() throws Exception {
		InnoConcept aConcept = create("com.alberix.idea.InnoSolution", "Stated", 600, 200);
		click(600, 200, 0);
		menu("StateToTerminate");
		assertEquals(InnoConcept.CLOSED, aConcept.getState());
		click(600, 200, 0);
		menu("StateToStart");
		assertEquals(InnoConcept.INPROGRESS_0, aConcept.getState());
		// the name dialog's answer goes to the concept and its renderer
		SwingUtilities.invokeAndWait(() -> {
			aConcept.setName("Renamed");
			ControlConcept.updateRenderer((RendererConcept) thePanel.isIn(600, 200));
		});
		assertEquals("Renamed", ((RendererConcept) thePanel.isIn(600, 200)).getConcept().getName());
		PrintStream aConsole = System.out;
		java.io.ByteArrayOutputStream aOut = new java.io.ByteArrayOutputStream();
		// Dump writes to System.out, so the output is caught in memory and the console is restored
		// in finally even if a step fails.
		System.setOut(new PrintStream(aOut));
		try {
			click(600, 200, 0);
			menu("Dump");
		} finally {
			System.setOut(aConsole);
		}
		assertTrue(aOut.toString().contains("Concept / Name: Renamed"));
	}

	@Test
	public void showDetailOpensTheDomainViewOrTheCanvas() throws Exception {
		InnoConcept aDomain = create("com.alberix.idea.InnoDomain", "Sub domain", 500, 450);
		create("com.alberix.businessmodel.BusinessModel", "Model", 600, 450);
		click(500, 450, 0);
		// Detail on a domain opens another FrameIdea on that domain, and on a business model a
		// FrameBMCanevas; both windows are disposed at the end so they are not left showing.
		menu("Detail");
		Frame aFrame = findFrame("View on domain: Sub domain");
		assertNotNull(aFrame);
		assertSame(aDomain, ((FrameIdea) aFrame).thePan.getDomainView());
		click(600, 450, 0);
		menu("Detail");
		assertTrue(findFrame("Business Model to be shared !") instanceof FrameBMCanevas);
		aFrame.dispose();
		findFrame("Business Model to be shared !").dispose();
	}

	@Test
	public void zoomPanSlidingAndCenterChangeTheView() throws Exception {
		InnoConcept aConcept = create("com.alberix.idea.InnoGoal", "Viewed", 250, 150);
		// One unit of wheel rotation changes the view so the concept is no longer at 250,150;
		// PAGE_DOWN brings it back there.
		SwingUtilities.invokeAndWait(() -> thePanel.mouseWheelMoved(new MouseWheelEvent(thePanel, MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertNull(thePanel.isIn(250, 150));
		key(KeyEvent.VK_PAGE_DOWN);
		assertSame(aConcept, ((RendererConcept) thePanel.isIn(250, 150)).getConcept());
		// The right arrow shifts what is shown 50 pixels to the left, so the concept appears at
		// 200,150; the left arrow undoes it.
		key(KeyEvent.VK_RIGHT);
		assertSame(aConcept, ((RendererConcept) thePanel.isIn(200, 150)).getConcept());
		key(KeyEvent.VK_LEFT);
		// In sliding mode the drag from 250,150 to 250,200 carries the concept's image 50 pixels
		// down; Escape then leaves the mode.
		menu("ToggleSliding");
		drag(250, 150, 250, 200);
		assertSame(aConcept, ((RendererConcept) thePanel.isIn(250, 200)).getConcept());
		key(KeyEvent.VK_ESCAPE);
		assertFalse(thePanel.isSliding());
		// Center brings the right-pressed point to the middle of the panel, so a press 10 right of
		// and 50 above the middle shifts everything by -10,+50 and the concept goes from 250,200
		// to 240,250. The opposite press moves it back to 250,200, so screen x 250 maps to the
		// particle's x within 1.
		mouse(MouseEvent.MOUSE_PRESSED, thePanel.getWidth() / 2 + 10, thePanel.getHeight() / 2 - 50, MouseEvent.BUTTON3, 0);
		menu("Center");
		assertSame(aConcept, ((RendererConcept) thePanel.isIn(240, 250)).getConcept());
		mouse(MouseEvent.MOUSE_PRESSED, thePanel.getWidth() / 2 - 10, thePanel.getHeight() / 2 + 50, MouseEvent.BUTTON3, 0);
		menu("Center");
		assertEquals(aConcept.getParticle().getX(), thePanel.computeViewX(250), 1.);
	}

	@Test
	public void alignAndClosingWriteTheFileThatTheNextStartReads() throws Exception {
		InnoConcept aA = create("com.alberix.idea.InnoGoal", "Kept A", 700, 250);
		InnoConcept aB = create("com.alberix.businessmodel.BusinessCustomerSegment", "Kept B", 700, 320);
		connect(700, 250, 700, 320);
		click(700, 250, 0);
		menu("StateToTerminate");
		// The file is removed before F5 and again before the window closes, so a file found
		// afterwards was written by that very step.
		new File("Test").delete();
		key(KeyEvent.VK_F5);
		assertTrue(new File("Test").length() > 0);
		new File("Test").delete();
		SwingUtilities.invokeAndWait(() -> theFrame.dispatchEvent(new WindowEvent(theFrame, WindowEvent.WINDOW_CLOSING)));
		assertTrue(new File("Test").length() > 0);
		// the next start reads the file
		DAOInnoConceptFile aDAO = (DAOInnoConceptFile) DAOFactory.getInstance().getDAOInnoConcept();
		// Clearing the root makes startWork load the domain again from the file; the objects read
		// are new ones, so they are compared by value with the originals.
		aDAO.setRootDomain(null);
		assertTrue(DAOFactory.getInstance().startWork());
		InnoConcept aReadA = aDAO.find(aA.getId());
		InnoConcept aReadB = aDAO.find(aB.getId());
		assertEquals("Kept A", aReadA.getName());
		assertEquals(aA.getParticle().getX(), aReadA.getParticle().getX(), 0.);
		assertEquals(InnoConcept.CLOSED, aReadA.getState());
		assertSame(aB.getClass(), aReadB.getClass());
		assertTrue(aReadA.isConnected(aReadB));
		assertSame(aDAO.getRootDomain(), aReadA.getWhole());
	}
}
