/*
 * Lists, as stacked labels, the concepts linked to one chosen concept whose exact class equals a
 * chosen class, with a description label under each that has one. Setting the concept or the class
 * rebuilds the list. Notifications from the concept, or description changes on a linked concept,
 * also rebuild it. A popup offers New, which creates a linked concept of that class, and Connect,
 * which links an existing unlinked one; both go through ControlConcept.
 */
package com.alberix.ideaview;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.tool.Observable;
import com.alberix.tool.Observable.Change;
import com.alberix.tool.Observer;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public class PanelOfLinkedConcepts extends JPanel implements Observer, ActionListener {
	private static final long serialVersionUID = 1L;

	private static Font theFontItemLarge = new Font("Arial",Font.PLAIN,10);
	private static Font theFontItemSmall = new Font("Arial",Font.ITALIC,9);

	/**
	 * Compared with getClass() by identity, so subclasses do not match, and while this is null no
	 * linked concept is listed.
	 */
	private Class theClass = null;
	private InnoConcept theConcept = null;
	
	private JPopupMenu thePopup = null;
	private JMenuItem theMenuNew = null;
	private JMenuItem theMenuConnect = null;
	
	// --- Construction
	
	private void initiatePanelLinkedConcepts() {
		createPopup();
	}
	
	
	public PanelOfLinkedConcepts() {
		super();
		initiatePanelLinkedConcepts();
	}

	public PanelOfLinkedConcepts(LayoutManager layout) {
		super(layout);
		initiatePanelLinkedConcepts();
	}

	public PanelOfLinkedConcepts(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initiatePanelLinkedConcepts();
	}

	public PanelOfLinkedConcepts(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		initiatePanelLinkedConcepts();
	}

	protected void createPopup() {
		thePopup = new JPopupMenu();
		theMenuNew = new JMenuItem("New");
		theMenuNew.addActionListener(this);
		thePopup.add(theMenuNew);
		
		theMenuConnect = new JMenuItem("Connect");
		theMenuConnect.addActionListener(this);
		thePopup.add(theMenuConnect);
		
		MouseListener popupListener = new PopupListener(thePopup);
		addMouseListener(popupListener);
		
	}
	
	// --- Aspects
	
	public void setConcept(InnoConcept aConcept) {
		// Moves the observer registration from the old concept to the new one so that only the
		// current concept drives rebuilds.
		if(theConcept!=null) theConcept.removeObserver(this);
		theConcept = aConcept;
		if(theConcept!=null) theConcept.addObserver(this);
		// Passing the concept as the source forces a rebuild even when it is null, which clears
		// the panel.
		update(theConcept,null);
	}
	
	public InnoConcept getConcept() {
		return theConcept;
	}

	public void setViewOnLinkedConcepts(Class aClass) {
		theClass = aClass;
		update(theConcept,null);
	}
	
	public Class getClassView() {
		return theClass;
	}
	
	public void updateConcept() {
		// Every rebuild starts empty; without a concept the panel stays blank.
		removeAll();
		System.out.println("Panel Linked Concepts - update / all removed");

			if(theConcept!=null) {
			boolean isAlone = true;
			Border aBorder = BorderFactory.createLineBorder(Color.cyan);
			Border aBorderDescription = BorderFactory.createLineBorder(Color.lightGray);
			// A fresh layout is made on each rebuild: the sequential vertical group stacks the
			// labels top to bottom, and the parallel horizontal group lines them up in one column.
			GroupLayout aGroup = new GroupLayout(this);
			setLayout(aGroup);
			GroupLayout.SequentialGroup aSequence = aGroup.createSequentialGroup();
			aGroup.setVerticalGroup(aSequence);
			GroupLayout.ParallelGroup aParallel = aGroup.createParallelGroup();
			aGroup.setHorizontalGroup(aParallel);

			System.out.println("Panel Linked Concepts - update / layout created");
			System.out.println("Panel Linked Concepts - update / number of friends" + theConcept.getFriends().size());

			
			for(InnoConcept aConcept: theConcept.getFriends()) {
				System.out.println("Panel Linked Concepts - update / concept friend");

				if(aConcept.getClass()==theClass) {
					isAlone = false;
					System.out.println("Panel Linked Concepts - update / concept friend of due class");

					LabelOfConcept aLabelOfConcept = new LabelOfConcept(aConcept);
					aLabelOfConcept.setGlobalViewConcept(getConcept());
					aLabelOfConcept.setBorder(aBorder);
					aLabelOfConcept.setType(LabelOfConcept.TYPE_NAME);
					aLabelOfConcept.setFont(theFontItemLarge);
					// Each listed friend is observed once so description changes refresh this panel.
					aConcept.removeObserver(this);
					aConcept.addObserver(this);
					aParallel.addComponent(aLabelOfConcept);
					aSequence.addComponent(aLabelOfConcept);
					// The description label goes directly below the name label and only for
					// concepts whose description is non-null.
					if(aConcept.getDescription()!=null) {
						aLabelOfConcept = new LabelOfConcept(aConcept);
						aLabelOfConcept.setFont(theFontItemSmall);
						aLabelOfConcept.setGlobalViewConcept(getConcept());
						aLabelOfConcept.setBorder(aBorderDescription);
						aLabelOfConcept.setType(LabelOfConcept.TYPE_DESCRIPTION);
						aParallel.addComponent(aLabelOfConcept);
						aSequence.addComponent(aLabelOfConcept);
					}
				}
			}
			// If no linked concept matches the class, a placeholder label is shown instead.
			if(isAlone)  {
				JLabel aLabel = new JLabel("no information");
				aParallel.addComponent(aLabel);
				aSequence.addComponent(aLabel);
			}
		}
		revalidate();
		repaint();
	}
	
	// --- Observe

	@Override
	public void update(Observable aUpdated, Change aChange) {
		System.out.println("Panel Linked Concepts - update notification");
		// Any notification from the concept itself rebuilds the list; from other sources, only a
		// "Description" change on a linked concept does.
		if(aUpdated==theConcept) { 
			updateConcept();
		}
		else if((theConcept!=null)&&(theConcept.isConnected((InnoConcept)aUpdated))&&
				aUpdated.getChangeContext()=="Description") {
			updateConcept();
		}
	}

	@Override
	public void removeNotify() {
		if(theConcept!=null) {
			System.out.println("Panel Linked Concepts - removed for" + theConcept.getName());
			// Unregisters from the chosen concept when the panel leaves the component hierarchy.
			theConcept.removeObserver(this);
		}
		super.removeNotify();
	}


	// --- Action Listener
	
	@Override
	public void actionPerformed(ActionEvent aEvent) {
		System.out.println("PanelLinkedConcep - Action Performed");
		// Both menu actions need a chosen concept, so without one they do nothing.
		if(theConcept==null) return;
		
		if(aEvent.getSource()==theMenuNew) {
			actionPerformedNew(aEvent);
			return;
		} else if(aEvent.getSource()==theMenuConnect) {
			actionPerformedConnect(aEvent);
			return;
		}
	}
	
	public void actionPerformedNew(ActionEvent aEvent) {
		System.out.println("PanelLinkedConcep - Action Performed New");

		String aName = JOptionPane.showInputDialog("New name ?");

		if(aName!=null) {
			// The concept is created at plane position 0,0 in the chosen concept's whole, with the
			// class being viewed, and is linked only if creation returned a concept.
			InnoConcept aConcept = ControlConcept.createConcept((InnoDomain)theConcept.getWhole(),aName,0.,0.,getClassView());
			if(aConcept!=null) ControlConcept.connectConcepts(theConcept, aConcept);
		}
	}

	public void actionPerformedConnect(ActionEvent aEvent) {
		System.out.println("PanelLinkedConcep - Action Performed Connect");

		// The candidates are the concepts of the cell's class in the model's domain not yet linked
		List<InnoConcept> aCandidates = new ArrayList<InnoConcept>();
		for(InnoConcept aConcept: theConcept.getWhole().getComponents()) {
			if(aConcept.getClass()==getClassView() && !theConcept.isConnected(aConcept)) aCandidates.add(aConcept);
		}
		// With no candidates no dialog is shown, which also keeps aNames[0] valid as the default
		// choice.
		if(aCandidates.isEmpty()) return;
		String[] aNames = new String[aCandidates.size()];
		for(int aIndex=0;aIndex<aNames.length;aIndex++) aNames[aIndex] = aCandidates.get(aIndex).getName();

		Object aChosen = JOptionPane.showInputDialog(this,"Connect to ?","Connect",JOptionPane.QUESTION_MESSAGE,null,aNames,aNames[0]);

		if(aChosen!=null) {
			// The chosen name is mapped back by its first index, so if two candidates share a
			// name, the first one is connected.
			ControlConcept.connectConcepts(theConcept, aCandidates.get(Arrays.asList(aNames).indexOf(aChosen)));
		}
	}

}
