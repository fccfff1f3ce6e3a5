package com.alberix.ideatool;

import com.alberix.tool.Observable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * A renderer that connect to other renderers.
 * <p>
 * A connector shares the rendering data with its wired renderers.
 */
public class RendererConnector extends Renderer
{
	Renderer theRendererA;		// connected elements
	Renderer theRendererB;		
	
	/**
	 * @param aRendererA the first connected renderer
	 * @param aRendererB the second connected renderer
	 */
	public RendererConnector(Renderer aRendererA, Renderer aRendererB)
	{
		theRendererA = aRendererA;
		theRendererB = aRendererB;
	}

	public Renderer getRendererA()
	{
		return theRendererA;
	}

	public Renderer getRendererB()
	{
		return theRendererB;
	}
	
	/**
	 * Fills the connector with the second renderer
	 * @param aRenderer
	 */
	public void completeRendererB(Renderer aRenderer)
	{
		theRendererB = aRenderer;
	}
	
	public int getX()
	{
		// A connector reports the position of its first renderer, so position-based logic treats
		// it as located at that end.
		return theRendererA.getX();
	}

	public int getY()
	{
		return theRendererA.getY();
	}
	
	/**
	 * Allows a renderer to paint itself.
	 * In this case, draw a line between its renderers and to its phantom if any
	 * @param g the grapics context
	 */
	public void Paint(Graphics g)
	{
		// completed connector
		if (theRendererB != null)
		{
			Graphics2D g2 = (Graphics2D)g;
			
			// selected version
			if (isSelected())
			{
				// save the current stroke style
				Stroke aS = g2.getStroke();
				
				// change line stroke style
				g2.setStroke(new BasicStroke(3.0f));  
				
				// The wide light line is drawn before the thin line so the thin line stays visible
				// on top of it as a halo.
				g.setColor(Color.lightGray);
				g.drawLine(theRendererA.getX(),theRendererA.getY(),theRendererB.getX(),theRendererB.getY());
				
				// return initial stroke parameters
				g2.setStroke(aS);
			}
			
			// normal version
			
			// change rendering params
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

			// save the current stroke style
			Stroke aS = g2.getStroke();

			// change line stroke style and color
			g2.setStroke(new BasicStroke(1.0f));  
			// Alpha 70 of 255 makes the normal line mostly transparent.
			Color aColor = new Color(20, 20, 20,70);
			g2.setColor(aColor);

			// draw
			g2.drawLine(theRendererA.getX(),theRendererA.getY(),theRendererB.getX(),theRendererB.getY());

			// return initial stroke parameters
			g2.setStroke(aS);
		}
		
		// uncompleted connector
		if (hasPhantom()) // use it as a "connector wizard"
		{
			// The phantom line runs from the first renderer to the drag point, used while choosing
			// the second renderer.
			g.setColor(Color.lightGray);
			g.drawLine(theRendererA.getX(),theRendererA.getY(),getPhantomX(),getPhantomY());
		}
	}
	
	/**
	 * Test if a screen point is on the connector.
	 * @param aX the X screen coordinate
	 * @param aY the Y screen coordinate
	 * @return true if the point is on the connector (with an epsilon tolerance)
	 */
	public boolean isIn(int aX, int aY)
	{
		// test conditional
		if (theRendererB == null) return false;
		
		// Endpoints are read live from the wired renderers, so the connector follows them after
		// any projection change.
		int aXA = theRendererA.getX();
		int aYA = theRendererA.getY();
		int aXB = theRendererB.getX();
		int aYB = theRendererB.getY();
		
		// easy tests
		if (aX < Math.min(aXA,aXB)) return false;
		if (aY < Math.min(aYA,aYB)) return false;
		if (aX > Math.max(aXA,aXB)) return false;
		if (aY > Math.max(aYA,aYB)) return false;
		
		// easiest test
		if (aXA == aXB)
		{
			if (Math.abs(aXA - aX) <= theEpsilon)
				return true;
			else 
				return false;
		}
		else if (aYA == aYB)
		{
			if (Math.abs(aYA - aY) <= theEpsilon)
				return true;
			else 
				return false;
		}
		
		// test using the linear equations XA,YA <=> XB, YB
		
		// find the equation X=aX => XJ, Y=aY => YI
		double aXJ = (double)(aXB - aXA) / (double)( aYB - aYA) * (double)(aY - aYA) + (double)aXA;
		double aYI = (double)(aYB - aYA) / (double)( aXB - aXA) * (double)( aX - aXA) + (double)aYA;

		// test regarding epsilon
		if (Math.abs(aXJ - aX) > theEpsilon
		  && Math.abs(aYI - aY) > theEpsilon) return false;
		
		// success
		return true;
	}
	
	/**
	 * Updates the state when the observed element is changed
	 * In this case, the conenctor may have to kill itself.
	 * @param aUpdated the changed element. Could be the same as <b>this</b>
	 * @param aChange an enum describing the change type
	 */
	public void update(Observable aUpdated,Observable.Change aChange)
	{
		if (aChange == Observable.Change.CHANGED)
		{
			Object aObjet = aUpdated.getChangeContext();
			// Compared by reference with a literal, so it matches only when the context is that
			// same interned string, as passed by ControlConcept.
			if (aObjet == "LostFriend")
			{
				// Kill only if the two ends are no longer friends; otherwise the change falls
				// through to the common handling.
				if (!theRendererA.isFriend(theRendererB))
				{
					kill();
					// Return here skips super.update, since removal has already been done.
					removeFromView();
					return;
				}
			}
		}
		// connector management 
		super.update(aUpdated,aChange);

	}
	
	// *********************************************************************************
	// ************************** KEY ACCESS ******************************************
	// *********************************************************************************
	
	/**
	 * The key of the connector is derived from the keys of its wired renderer using the
	 * specific right method.
	 * 
	 * @return the key built by the first renderer with the second one
	 */
	public String getKey()
	{
		// Delegates to the first renderer so the key matches the pair's own connected-key scheme;
		// requires theRendererB to be set.
		return theRendererA.makeConnectedKey(theRendererB);
	}

	@Override
	protected String makeConnectedKey(Renderer aRendererB) 
	{
		// internal consistency error
		String aKey = "Fatal Error";
		return aKey;
	}
	
	// *********************************************************************************
	// ************************** SPECIFIC BEHAVIOR ***********************************
	// *********************************************************************************

	public List<JMenuItem> getMenuMultiple()
	{
		List<JMenuItem> aListMenu = new ArrayList<JMenuItem>();
		JMenuItem aMenu ;
		
		// The name matches the label so menu handlers can dispatch on it.
		aMenu = new JMenuItem("Delete");
		aMenu.setName("Delete");
		aListMenu.add(aMenu);
		
		return aListMenu;		
	}

	public List<JMenuItem> getMenuSimple()
	{
		// Single and multiple selection of a connector offer the same menu.
		return getMenuMultiple();
	}

}
