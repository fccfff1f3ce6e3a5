package com.alberix.ideatool;

import com.alberix.tool.Observable;
import com.alberix.tool.Observer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * A Renderer is a supplier of rendering behavior.<br>
 * You can query or transmit the renderer about its position and its drawing priority. 
 * You can also ask it to paint itself or one of its possible phantom.
 * <p>
 * A renderer observes its subject and can also be updated on changes concerning its projection.
 * <p>
 * The renderer behavior is assisted by the view for some more complex manipulations, like
 * removing a renderer on deletion. 
 */
public abstract class Renderer implements Observer
{
	/**
	 * Null until setView is called.
	 */
	ViewForRenderer theView;			// A view is necessary to support the removal
	
	// rendering 
	protected int theX;					// exact position is computed during the projection
	protected int theY;
	
	// projection data common to all renderers
	protected int theXCentre = 0;					
	protected int theYCentre = 0;
	protected double theXPlan = 0;						// plan position
	protected double theYPlan = 0;
	protected double theXPlanCentre = 0;				// plan position
	protected double theYPlanCentre = 0;				// plan position
	protected double theScale = 1;
	protected int theSelectionBorder = 2;
	protected double theRadius = 8;							// circle radius	
	/**
	 * Tolerance in screen pixels used by connector hit testing.
	 */
	protected int theEpsilon = 1;						// "snap" distance
	
	// rendering
	protected int theDrawingPriority = 0;				// draw most priorary elements at end
	
	// Behavior
	protected boolean isDraggable = false;
	protected int thePhantomX;
	protected int thePhantomY;
	protected boolean hasPhantom = false;
	protected boolean isSelected = false;
	protected boolean isConnectable = false;
	protected boolean isAlive = true;			// alive renderers can be kept by some others
	
	/**
	 * @return true if the renderer is alive
	 * <br>false if it has been killed
	 */
	public boolean isAlive()
	{
		return isAlive;
	}
	
	/**
	 * Kill the renderer :-(
	 * Marks the renderer as no longer alive.
	 * <br>Should be used with care
	 */
	public void kill()
	{
		// Only the flag changes; the renderer stays in its view until removeFromView is called.
		isAlive = false;
	}
	
	/**
	 * Adds some behaviour relative to its use by the view
	 * @param aView the viw linked to the renderer
	 */
	public void setView(ViewForRenderer aView)
	{
		// The view is kept so deletion can remove this renderer; with null, removal becomes a
		// no-op.
		theView = aView;
	}
	
	// *********************************************************************************
	// ************************** DRAWING *********************************************
	// *********************************************************************************
	
	/**
	 * Provides the drawing priority.
	 * The lower the priority, the first the Renderer must be drawn
	 * @return the drawing priority
	 */
	public int getDrawingPriority()
	{
		return theDrawingPriority;
	}

	/**
	 * Ask to change the drawing priority.
	 * @param aPriority the new drawing priority
	 */
	public void setDrawingPriority(int aPriority)
	{
		theDrawingPriority = aPriority;
	}

	/**
	 * Compute the drawing priority each time a repaint is asked.
	 * Does nothing by default.
	 */
	public void computeDrawingPriority(Graphics g)
	{
		
	}
	
	// *********************************************************************************
	// ************************** PROJECTION*********************************************
	// *********************************************************************************
	
	/**
	 * The view asks for a change of projection
	 * @param aXCentre
	 * @param aYCentre
	 * @param aXPlanCentre
	 * @param aYPlanCentre
	 * @param aScale
	 */
	public void changeProjection(int aXCentre, int aYCentre, double aXPlanCentre, double aYPlanCentre, double aScale)
	{
		// All projection fields are stored first because computeProjection reads them; subclasses
		// overriding computeProjection see the new values.
		theXCentre = aXCentre;				
		theYCentre = aYCentre;	
		theXPlanCentre = aXPlanCentre;		
		theYPlanCentre = aYPlanCentre;		
		theScale = aScale;	
		computeProjection();
	}

	/**
	 * Compute the screen position using the projection data
	 */
	protected void computeProjection()
	{
		// Screen position is the plan offset from the plan centre, scaled, then shifted to the
		// screen centre. Example: plan 12.5, plan centre 10, scale 4, screen centre 400 gives
		// (int)(4*2.5)+400 = 410. The cast truncates toward zero before the centre is added.
		theX = (int)(theScale * (theXPlan-theXPlanCentre)) + theXCentre;
		theY = (int)(theScale * (theYPlan-theYPlanCentre)) + theYCentre;
	}

	/**
	 * @return the correct screen X position.
	 */
	public int getX()
	{
		return theX;
	}

	/**
	 * @return the correct screen Y position.
	 */
	public int getY()
	{
		return theY;
	}
	/**
	 * @return plan X.
	 */
	public double getXPlan()
	{
		return theXPlan;
	}

	/**
	 * @return plan Y.
	 */
	public double getYPlan()
	{
		return theYPlan;
	}

	// *********************************************************************************
	// ************************** PHANTOM ********************************************
	// *********************************************************************************
	
	// in most cases a phantom may happen during a dragging operation.
	// The Paint method of the view should ask the special paint method to
	// paint a phantom if it exists.
	
	/**
	 * Show a "lighted" replica of the renderer during dragging operation
	 * @param aX  phantom X position
	 * @param aY phantom Y position
	 */
	public void showPhantom(int aX, int aY)
	{
		// The phantom stores screen coordinates directly, unaffected by later projection changes.
		hasPhantom = true;
		thePhantomX = aX;
		thePhantomY = aY;
		return;
	}

	/**
	 * Hide the "lighted" replica of the renderer
	 */
	public void hidePhantom()
	{
		hasPhantom = false;
	}

	/**
	 * @return true if the renderer has a phantom to display
	 */
	public boolean hasPhantom()
	{
		return hasPhantom;
	}

	/**
	 * @return the X Position of the phantom
	 */
	public int getPhantomX()
	{
		return thePhantomX;
	}

	/**
	 * @return the Y Position of the phantom
	 */
	public int getPhantomY()
	{
		return thePhantomY;
	}

	// *********************************************************************************
	// ************************** BEHAVIOR *********************************************
	// *********************************************************************************
	
	/**
	 * Ask if a renderer could be dragged inside the view
	 * @return true if a renderer could be dragged
	 */
	public boolean isDraggable() 
	{
		return isDraggable;
	}
	
	/**
	 * Ask if a renderer could be connected to an other.
	 * Such a connection is seen as a new renderer
	 * @return true if a renderer could be connected to an other
	 */
	public boolean isConnectable() 
	{
		return isConnectable;
	}
	
	/**
	 * The view provides enough information to update its selecting rendering context.
	 * A selected renderer should be painted, "inverse" or "painted" in some way.
	 * Of course, a renderer drawing itself is free of its selected rendering.
	 */
	public void showSelected()
	{
		isSelected = true;
	}

	/**
	 * The view provides enough information to update its selecting rendering context.
	 * A deselected renderer should be painted "normally" in some way.
	 * Of course, a renderer drawing itself is free of its deselected rendering.
	 */
	public void showDeselected()
	{
		isSelected = false;
	}

	/**
	 * Provides an answer for a  rendering test.
	 * A selected renderer should be painted, "inverse" or "painted" in some way.
	 * A deselected renderer should be painted "normally" in some way.
	 * Of course, a renderer drawing itself is free of its rendering
	 * @return true if the renderer is in a selected state
	 */
	public boolean isSelected()
	{
		return isSelected;
	}

	// *********************************************************************************
	// ************************** REACTION SUPPORT ************************************
	// *********************************************************************************
	
	/**
	 * Allows a renderer to paint itself.
	 * Could help to show a difference between a selected and unselected renderer.
	 * @param g The graphic context
	 */
	public void Paint(Graphics g)
	{
		g.setColor(Color.darkGray);
		// The bounding box is centred on (theX, theY); radius 8 draws a 16x16 disc whose top-left
		// corner is at (theX-8, theY-8).
		g.fillOval(theX-(int)theRadius,theY-(int)theRadius,(int)theRadius*2,(int)theRadius*2);
	}
	
	/**
	 * Ask the renderer if a given screen point is "on" it according to
	 * its custom determination of a inclusion.
	 * 
	 * <p> This method is essential to more complex objects than ponctual renderer like
	 * RendererConnector
	 * @param aX the mouse X position
	 * @param aY the mouse Y position
	 * @return true if the point is "on" the renderer
	 */
	public boolean isIn(int aX, int aY)
	{
		// Hit test is a square of side 2*theRadius around the screen point, not the drawn circle,
		// so corners outside the disc still count. Edges are inclusive.
		if (aX < theX - theRadius) return false;
		if (aX > theX + theRadius) return false;
		if (aY > theY + theRadius) return false;
		if (aY < theY - theRadius) return false;
		return true;
	}

	// *********************************************************************************
	// ************************** OBSERVER *********************************************
	// *********************************************************************************
	
	/**
	 * Updates the state when the observed element is changed.
	 * All renderer could be concerned.
	 * 
	 * @param aUpdated an object notifying changes. Could be the same as <b>this</b>
	 * @param aChange an enum describing the change type
	 */
	public void update(Observable aUpdated,Observable.Change aChange)
	{
		// Only INDELETION reaches the view; other change kinds leave the renderer in place.
		if (aChange == Observable.Change.INDELETION)
		{
			// end of a renderer
			removeFromView();
		}
	}
	
	// *********************************************************************************
	// ************************** COMPARISON ******************************************
	// *********************************************************************************

	/**
	 * Compare 2 renderers to find if they are "friend".
	 * 
	 * @param aRenderer the renderer with which a friendship is searched
	 * @return
	 * 	Default is always say no.<br>
	 * 	For renderers representing a friendship (2 other renderers actually),
	 * the method is implemented 
	 */
	public boolean isFriend(Renderer aRenderer)
	{
		return false;
	}
	
	// *********************************************************************************
	// ************************** VIEW ASSISTED BEHAVIOR ******************************
	// *********************************************************************************

	/**
	 * Removes the renderer from its view, if any
	 */
	protected void removeFromView()
	{
		// A renderer never given a view ignores deletion silently.
		if (theView != null)
		{
			theView.removeRenderer(this);
		}
	}
	
	/**
	 * Allows to get the view it is connected to
	 * @return the view that "own" the renderer
	 */
	public ViewForRenderer getView()
	{
		return theView;
	}
	
	// *********************************************************************************
	// ************************** KEY ACCESS ******************************************
	// *********************************************************************************
	
	/**
	 * This method allow object to quickly identify a particular renderer.
	 * The method is relative to the object encapsulated by the renderer.
	 * 
	 * @return a string identifying the renderer
	 */
	public abstract String getKey(); 

	/**
	 * @param aRendererB the second renderer that is to be compared with the <b>this</b>
	 * @return the key common to both renderers as if they were connected
	 */
	protected abstract String makeConnectedKey(Renderer aRendererB); 

	/**
	 * Prints the screen position of the renderer for debugging.
	 */
	public void Dump()
	{
		System.out.println("___________________________________");
		System.out.println("Dump Renderer / X:"+ getX() + " Y:" + getY());
	}
	
	// *********************************************************************************
	// ************************** SPECIFIC BEHAVIOR ***********************************
	// *********************************************************************************

	/**
	 * Provides the renderer with a method to create a Menu when the currently
	 * selected renderer is a multiple one (connector...)
	 * @return a list of drop down menus item
	 */
	public abstract List<JMenuItem> getMenuMultiple();
	
	/**
	 * Provides the renderer with a method to create a Menu for a unique
	 * renderer selection (any type)
	 * @return a list of drop down menus item
	 */
	public abstract List<JMenuItem> getMenuSimple();

}
