package com.alberix.idea;

/**
 * Domain concept with a visibility flag that starts false.
 */
public class InnoDomain extends InnoConcept {

	/*
	 * A domain of interest in the consolidated vision of the team project.
	 */
	protected boolean isVisible=false;
	
	/**
	 * There is no way to set visibility back to false.
	 */
	public void setVisible() {
		isVisible=true;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	@Override
	public void dump() {
		super.dump();		
		System.out.println("Visible: "+ isVisible());
	}

}
