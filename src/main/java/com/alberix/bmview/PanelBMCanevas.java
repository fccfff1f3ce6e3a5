/*
 * Lays out ten titled PanelOfLinkedConcepts cells on a GridBagLayout, taking each cell's position,
 * span and weight from parallel static arrays indexed by the theIndex constants. Four cells (Goal,
 * Problem, Solutions, Client Segment) are told which concept class to show, and the others get
 * none. setBusinessModel registers the panel as an observer of the model and hands the same model
 * to every cell. The update body is empty.
 */
package com.alberix.bmview;

import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.ideaview.PanelOfLinkedConcepts;
import com.alberix.tool.Observable;
import com.alberix.tool.Observer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class PanelBMCanevas extends JPanel implements Observer {

	private static final long serialVersionUID = -8129131798567577934L;
	
	/**
	 * Every static array below must hold at least this many entries, or setup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int theNumberOfCells = 10;
	
	// Grid position, span and weight of each cell, indexed by the theIndex* constants
	private static int[] theXIncrement= {0,0,1,1,2,3,3,4,0,2};
	private static int[] theYIncrement= {0,1,1,3,1,1,3,1,5,5};
	
	/**
	 * Example: cell 4, Unique Value Proposition, starts at column 2, row 1, and spans 1 column and
	 * 4 rows. It sits beside Solutions (rows 1 and 2) and Key Metrics (rows 3 and 4), which are
	 * stacked in column 1.
	 */
	private static int[] theXSize= {5,1,1,1,1,1,1,1,2,3};
	private static int[] theYSize= {1,4,2,2,4,2,2,4,2,2};
	
	/**
	 * Cells with larger weights get more of the extra space when the panel is resized. Goal's
	 * weighty of 5, against 70 for the four-row cells, keeps the top strip thin.
	 */
	private static int[] theXWeight= {100,20,20,20,20,20,20,20,40,60};
	private static int[] theYWeight= {5,70,35,35,70,35,35,70,25,25};
	
	/**
	 * These indexes must match the order of theTitle and of every layout array.
	 */
	private static final int theIndexGoal=0;
	private static final int theIndexProblem=1;
	private static final int theIndexSolution=2;
	private static final int theIndexKeyMetrics=3;
	private static final int theIndexUVP=4;
	private static final int theIndexUA=5;
	private static final int theIndexChannel=6;
	private static final int theIndexClient=7;
	private static final int theIndexCostS=8;
	private static final int theIndexRevenueS=9;

	private static String[] theTitle= {"Goal","Problem","Solutions","Key Metrics",
		"Unique Value Proposition","Unfair Advantage","Channel","Client Segment","Cost Stream","Revenue Stream"};
	
	private static Font theFontBorder = new Font("Arial", Font.ITALIC, 9);

	/**
	 * One cell per index, filled during setup.
	 */
	PanelOfLinkedConcepts[] thePanelArray= new PanelOfLinkedConcepts[theNumberOfCells];
	
	/**
	 * Stays null until setBusinessModel is called.
	 */
	BusinessModel theBusinessModel;
	
	public PanelBMCanevas() {
		initiateBMCanevas();
	}

	public PanelBMCanevas(LayoutManager aLayout) {
		super(aLayout);
		initiateBMCanevas();
	}

	public PanelBMCanevas(boolean aDoubleBuffered) {
		super(aDoubleBuffered);
		initiateBMCanevas();
	}

	public PanelBMCanevas(LayoutManager aLayout, boolean aDoubleBuffered) {
		super(aLayout, aDoubleBuffered);
		initiateBMCanevas();
	}

	private void initiateBMCanevas() {
		GridBagLayout aGrid= new GridBagLayout();
		setLayout(aGrid);
		Border aBorder= BorderFactory.createLineBorder(Color.lightGray);
		
		// One constraint object is reused for all cells, and all its fields are set on each pass.
		// GridBagLayout copies the constraints when add is called.
		GridBagConstraints aConstraint= new GridBagConstraints();
		aConstraint.fill= GridBagConstraints.BOTH;
			
		for (int i=0;i<theNumberOfCells;i++) {
			aConstraint.gridx=theXIncrement[i];
			aConstraint.gridy=theYIncrement[i];
			aConstraint.gridwidth=theXSize[i];
			aConstraint.gridheight=theYSize[i];
			aConstraint.weightx=theXWeight[i];
			aConstraint.weighty=theYWeight[i];

			thePanelArray[i]= new PanelOfLinkedConcepts();
			
			// The two zeros select the default title justification and position.
			Border aBorderTitled = BorderFactory.createTitledBorder(aBorder,theTitle[i],0,0,theFontBorder);
			thePanelArray[i].setBorder(aBorderTitled);
			
			// Only four indexes get a concept class; the remaining six cells are left without one.
			switch(i) {
				case theIndexGoal:
					thePanelArray[i].setViewOnLinkedConcepts(InnoGoal.class);					
					break;
				case theIndexProblem :
					thePanelArray[i].setViewOnLinkedConcepts(InnoProblem.class);
					break;
				case theIndexSolution :
					thePanelArray[i].setViewOnLinkedConcepts(InnoSolution.class);
					break;
				case theIndexClient :
					thePanelArray[i].setViewOnLinkedConcepts(BusinessCustomerSegment.class);
					break;
			}
	
			add(thePanelArray[i],aConstraint);
		}
		// theBusinessModel is still null here, because setup runs inside the constructor.
		update(theBusinessModel,null);
	}
	
	/**
	 * A null model throws NullPointerException at addObserver. Every cell receives the whole
	 * model, not a part of it.
	 */
	public void setBusinessModel(BusinessModel aBusinessModel) {
		theBusinessModel=aBusinessModel;
		theBusinessModel.addObserver(this);
		for(int i=0;i<theNumberOfCells;i++) {
			thePanelArray[i].setConcept(theBusinessModel);
		}
	}

	/**
	 * The body is empty, so notifications from the model cause no action in this panel.
	 */
	@Override
	public void update(Observable aUpdated, Observable.Change aChange) {
	}

}
