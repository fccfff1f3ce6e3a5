/*
 * Keeps the problems and solutions of one business model in two lists, with add, remove and get
 * methods for each. None of these methods notifies observers.
 */
package com.alberix.businessmodel;

import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;

import java.util.ArrayList;
import java.util.List;

public class BusinessModel extends BusinessConcept {

	/*
	 * Refers to all problems handled in this innovation project
	 */
	List<InnoProblem>theProblems= new ArrayList<InnoProblem>();
	/*
	 * Refers to all solutions proposed for this innovation project
	 */
	List<InnoSolution>theSolutions= new ArrayList<InnoSolution>();
	
	BusinessUniqueValueProposition theUVP;
	BusinessUnfairAdvantage theUA;
	
	public BusinessModel() {
		initiate();
	}
	
	private void initiate() {
	}

	/**
	 * Duplicates are accepted; the same problem can appear more than once.
	 */
	public void addProblem(InnoProblem aProblem) {
		theProblems.add(aProblem);
	}
	
	/**
	 * Removes only the first equal entry and does nothing if the problem is absent.
	 */
	public void removeProblem(InnoProblem aProblem) {
		theProblems.remove(aProblem);
	}
	
	/**
	 * Returns the live list, so changes made through it change the model.
	 */
	public List<InnoProblem>getProblems() {
		return theProblems;
	}
	
	public void addSolution(InnoSolution aSolution) {
		theSolutions.add(aSolution);
	}
	
	public void removeSolution(InnoSolution aSolution) {
		theSolutions.remove(aSolution);
	}
	
	public List<InnoSolution>getSolutions() {
		return theSolutions;
	}

}
