package com.alberix.ideaview;

import com.alberix.idea.InnoDomain;

import javax.swing.JFrame;

public class FrameIdea extends JFrame
{
	private static final long serialVersionUID = 7531947678258261668L;
	
	protected PanelOfConcepts thePan;	// this panel call the common method:
										// in ControlConcept
	protected InnoDomain theDomain ;	// to allow creation outside mouse click
	
	public FrameIdea()
	{
		super();
				
		// look & feel
		setTitle("No Domain initiated");
		setSize(800,600);

		//Centrage
		setLocationRelativeTo(null);

		// special
		thePan = new PanelOfConcepts();
		// The panel must exist before setDomainView, which forwards to it.
		setContentPane(thePan);
		
		setVisible(true);
	}
	
	public void setDomainView(InnoDomain aDomain)
	{
		// initalize
		theDomain = aDomain;
		thePan.setDomainView(theDomain);					
		// Id 0 marks the root domain; only its frame ends the DAO work when closed.
		if (theDomain.getId() != 0)
			setTitle("View on domain: " +aDomain.getName());
		else
			// closing the root view ends the DAO work
			setRoot();
	}
	
	public void setRoot()
	{
		addWindowListener(new FrameIdeaListener());
		setTitle("Root view");
	}
}
