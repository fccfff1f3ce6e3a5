/*
 * Drives the business-model canvas end to end. The class setup opens the FILE store, creates a
 * BusinessModel in the root domain linked to one goal, shows its detail on the Swing thread, and
 * keeps the cell panels of the first showing FrameBMCanevas it finds. Each test runs a cell or
 * label action through answer, which queues the action on the event thread, waits for the dialog
 * it opens, then fills and closes that dialog. The test then checks the model's links, the root's
 * components and the label texts of the cells. All tests share the one model and canvas, so each
 * test uses concept names of its own.
 */
package com.alberix.bmview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alberix.businessmodel.BusinessModel;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.ideadataaccess.DAOFactory;
import com.alberix.ideadataaccess.DAOInnoConceptFile;
import com.alberix.ideaview.ControlConcept;
import com.alberix.ideaview.IdeaLauncher;
import com.alberix.ideaview.LabelOfConcept;
import com.alberix.ideaview.PanelOfLinkedConcepts;
import com.alberix.ideaview.RendererConcept;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The business-model canvas opened by Show detail, on the FILE store, under Xvfb.
 */
public class CanvasTest {

	private static InnoDomain theRoot;
	private static BusinessModel theModel;
	private static PanelOfLinkedConcepts[] theCells;

	@BeforeClass
	public static void start() throws Exception {
		// Any file named Test in the working directory is removed first. File.delete returns false
		// rather than throwing when the file does not exist, and that result is ignored.
		new File("Test").delete();
		IdeaLauncher.initiatePersistence(new String[] { "FILE" });
		assertTrue(DAOFactory.getInstance().startWork());
		theRoot = DAOFactory.getInstance().getDAOInnoConcept().getRootDomain();
		theModel = (BusinessModel) ControlConcept.createConcept(theRoot, "Model", 0, 0, BusinessModel.class);
		ControlConcept.connectConcepts(theModel, ControlConcept.createConcept(theRoot, "Linked goal", 10, 0, InnoGoal.class));
		// invokeAndWait makes sure the detail frame exists before the frame scan below, and
		// showDetail runs on the event thread as Swing requires.
		SwingUtilities.invokeAndWait(() -> ControlConcept.showDetail(new RendererConcept(theModel)));
		for (Frame aFrame : Frame.getFrames()) {
			// If no showing FrameBMCanevas is found, theCells stays null and every test fails on
			// its first use. If several are found, the last one scanned wins.
			if (aFrame instanceof FrameBMCanevas && aFrame.isShowing()) theCells = ((FrameBMCanevas) aFrame).thePan.thePanelArray;
		}
	}

	// --- the user's part of the dialogs: run the action, then answer the dialog it opens

	private static JDialog openDialog() throws Exception {
		// Polls 100 times at 50 ms intervals, so it waits about five seconds before returning
		// null. It returns the first showing JDialog of any kind, not necessarily one opened by a
		// given action.
		for (int aTry = 0; aTry < 100; aTry++) {
			Thread.sleep(50);
			for (Window aWindow : Window.getWindows()) {
				if (aWindow instanceof JDialog && aWindow.isShowing()) return (JDialog) aWindow;
			}
		}
		return null;
	}

	private static void answer(Runnable aAction, String aValue) throws Exception {
		// invokeLater rather than invokeAndWait, because a modal dialog keeps the action's call
		// from returning until the dialog closes, which would block this thread.
		SwingUtilities.invokeLater(aAction);
		JDialog aFound = openDialog();
		assertNotNull(aFound);
		SwingUtilities.invokeAndWait(() -> {
			for (Component aComponent : all(aFound)) {
				// A null value means cancel: no field is filled, and the Cancel button is pressed
				// instead of OK.
				if (aComponent instanceof JTextField && aValue != null) ((JTextField) aComponent).setText(aValue);
				if (aComponent instanceof JComboBox && aValue != null) ((JComboBox<?>) aComponent).setSelectedItem(aValue);
			}
			// The button text comes from UIManager's OptionPane keys, so the match holds whatever
			// text the look and feel puts on the buttons.
			String aButton = UIManager.getString(aValue != null ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText");
			for (Component aComponent : all(aFound)) {
				if (aComponent instanceof AbstractButton && aButton.equals(((AbstractButton) aComponent).getText())) ((AbstractButton) aComponent).doClick();
			}
		});
		// This empty task runs only after the events queued before it, including the rest of the
		// action once its dialog closes, so the assertions that follow see the result.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Lists every component under the container depth first, each nested container's descendants
	 * coming right after it.
	 */
	private static List<Component> all(Container aContainer) {
		List<Component> aList = new ArrayList<Component>();
		for (Component aComponent : aContainer.getComponents()) {
			aList.add(aComponent);
			if (aComponent instanceof Container) aList.addAll(all((Container) aComponent));
		}
		return aList;
	}

	/**
	 * Only the cell's direct children are read, so labels nested deeper inside it are not counted.
	 */
	private static List<String> texts(Container aCell) {
		List<String> aTexts = new ArrayList<String>();
		for (Component aComponent : aCell.getComponents()) {
			if (aComponent instanceof JLabel) aTexts.add(((JLabel) aComponent).getText());
		}
		return aTexts;
	}

	/**
	 * Matches the concept by identity and returns null when the cell has no label for it.
	 */
	private static LabelOfConcept label(PanelOfLinkedConcepts aCell, InnoConcept aConcept) {
		for (Component aComponent : aCell.getComponents()) {
			if (aComponent instanceof LabelOfConcept && ((LabelOfConcept) aComponent).getConcept() == aConcept) return (LabelOfConcept) aComponent;
		}
		return null;
	}

	// --- jobs

	@Test
	public void cellsListTheLinkedConceptsOfTheirKind() {
		// Ten cells are expected. An empty cell shows a single "no information" label, and cell 0
		// lists the goal linked in start, with its name wrapped in HTML.
		assertEquals(10, theCells.length);
		assertTrue(texts(theCells[0]).contains("<html>Linked goal</html>"));
		assertEquals(List.of("no information"), texts(theCells[1]));
		assertEquals(List.of("no information"), texts(theCells[3]));
	}

	@Test
	public void newCreatesALinkedConceptOfTheCellKind() throws Exception {
		// Cell 1 creates an InnoProblem. The new concept is found by name among the model's
		// friends, so it must be linked to the model and also placed in the root domain.
		answer(() -> theCells[1].actionPerformedNew(null), "Fresh problem");
		InnoConcept aNew = null;
		for (InnoConcept aConcept : theModel.getFriends()) {
			if (aConcept.getName().equals("Fresh problem")) aNew = aConcept;
		}
		assertEquals(InnoProblem.class, aNew.getClass());
		assertTrue(theRoot.isContainedIn(aNew));
		assertTrue(texts(theCells[1]).contains("<html>Fresh problem</html>"));
		int aCount = theRoot.getComponents().size();
		// Cancelling the same dialog must leave the root's component count unchanged, so no
		// concept is made.
		answer(() -> theCells[1].actionPerformedNew(null), null);
		assertEquals(aCount, theRoot.getComponents().size());
	}

	@Test
	public void connectLinksTheChosenConceptAndTheLinkIsStored() throws Exception {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Free goal", 20, 0, InnoGoal.class);
		answer(() -> theCells[0].actionPerformedConnect(null), "Free goal");
		assertTrue(theModel.isConnected(aGoal));
		assertTrue(texts(theCells[0]).contains("<html>Free goal</html>"));
		// after a restart the link is read back from the file
		DAOFactory.getInstance().endWork();
		DAOInnoConceptFile aDAO = (DAOInnoConceptFile) DAOFactory.getInstance().getDAOInnoConcept();
		aDAO.setRootDomain(null);
		assertTrue(DAOFactory.getInstance().startWork());
		assertTrue(aDAO.find(theModel.getId()).isConnected(aDAO.find(aGoal.getId())));
		aDAO.setRootDomain(theRoot);
	}

	@Test
	public void connectOffersOnlyUnlinkedConceptsOfTheCellClassAndCancelKeepsAll() throws Exception {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Offered goal", 30, 0, InnoGoal.class);
		ControlConcept.createConcept(theRoot, "Not a goal", 40, 0, InnoProblem.class);
		List<Object> aOffered = new ArrayList<Object>();
		// The dialog is read without being answered, so the combo items listed are those offered
		// while it is open. The answer call below, with an empty action, finds the same dialog and
		// cancels it.
		SwingUtilities.invokeLater(() -> theCells[0].actionPerformedConnect(null));
		for (Component aComponent : all(openDialog())) {
			if (aComponent instanceof JComboBox) {
				JComboBox<?> aCombo = (JComboBox<?>) aComponent;
				for (int aIndex = 0; aIndex < aCombo.getItemCount(); aIndex++) aOffered.add(aCombo.getItemAt(aIndex));
			}
		}
		assertTrue(aOffered.contains("Offered goal"));
		assertFalse(aOffered.contains("Linked goal"));
		assertFalse(aOffered.contains("Not a goal"));
		answer(() -> { }, null);
		assertFalse(theModel.isConnected(aGoal));
	}

	@Test
	public void labelsEditNameAndDescriptionAndDisconnect() throws Exception {
		InnoConcept aGoal = ControlConcept.createConcept(theRoot, "Edited goal", 50, 0, InnoGoal.class);
		SwingUtilities.invokeAndWait(() -> ControlConcept.connectConcepts(theModel, aGoal));
		LabelOfConcept aLabel = label(theCells[0], aGoal);
		// A single left click, with a click count of 1, on the goal's label opens the rename
		// dialog. The event is dispatched on the event thread through answer.
		answer(() -> aLabel.dispatchEvent(new MouseEvent(aLabel, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1)), "Goal renamed");
		assertEquals("Goal renamed", aGoal.getName());
		assertTrue(texts(theCells[0]).contains("<html>Goal renamed</html>"));
		// The label is looked up again. The description then appears in the cell's label texts, in
		// the same HTML form as names.
		answer(() -> label(theCells[0], aGoal).actionPerformedDescription(null), "Its description");
		assertEquals("Its description", aGoal.getDescription());
		assertTrue(texts(theCells[0]).contains("<html>Its description</html>"));
		// Disconnect opens no dialog here, so it runs directly through invokeAndWait. Afterwards
		// the goal's label is gone from cell 0.
		SwingUtilities.invokeAndWait(() -> label(theCells[0], aGoal).actionPerformedDisconnect(null));
		assertFalse(theModel.isConnected(aGoal));
		assertFalse(texts(theCells[0]).contains("<html>Goal renamed</html>"));
	}
}
