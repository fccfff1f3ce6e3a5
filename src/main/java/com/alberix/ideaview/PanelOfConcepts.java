/*
 * Draws the renderers of one domain's concepts and connectors on a plane that can be zoomed and
 * panned, and turns mouse, wheel, key and menu input into selection, moves, panning and concept
 * creation. Screen pixels map to plane coordinates through a centre point and a scale, and every
 * renderer is re-projected whenever either changes. The panel observes the domain and each
 * rendered concept, and adds renderers as components or links appear. Selection and dragging go
 * through the shared interactor, and setDomainView must be called before anything is drawn.
 */
package com.alberix.ideaview;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.ideatool.Renderer;
import com.alberix.ideatool.RendererConnector;
import com.alberix.ideatool.ViewForRenderer;
import com.alberix.princetontool.Interval2D;
import com.alberix.princetontool.QuadTree;
import com.alberix.tool.Observable;
import com.alberix.tool.Observable.Change;
import com.alberix.tool.Observer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*
 * Use MouseListener to create menu for create new concept
 * 
 */

public class PanelOfConcepts extends JPanel 
									implements	MouseListener, ActionListener,
												MouseMotionListener,KeyListener,
												ViewForRenderer, Observer,
												MouseWheelListener {

	private static final long serialVersionUID = 3824825434855062918L;

	// Concepts of idea
	private InnoDomain theDomain = null;
	/**
	 * Painted in list order within each priority layer, so later entries lie on top; theLinks
	 * indexes the same renderers by key so that each concept or connector gets at most one
	 * renderer.
	 */
	private List<Renderer> theRenderers;
	private Map<String, Renderer> theLinks = new HashMap<String, Renderer>();
	private Renderer thePressedRenderer;
	/**
	 * Rebuilt from scratch on each computeProjection and keyed by projected screen position; it
	 * stays null until the first projection.
	 */
	private QuadTree<Integer, RendererConcept> theQuadTree = null;
	
	// User Interaction
	private int thePressedX, thePressedY;
	/**
	 * Arrow-key pan step in screen pixels; translateCenterPlan divides it by the scale, so at
	 * scale 2 one press moves the centre 25 plane units.
	 */
	private int theBaseMove = 50;
	/**
	 * Set by dragLeft and cleared by releaseLeft, so a press and release with no motion moves
	 * nothing.
	 */
	private boolean isDragged = false;
	/**
	 * In sliding mode, left drags pan the plane instead of moving the selection or drawing a
	 * selection rectangle.
	 */
	private boolean isSliding = false;
	private Rectangle2D theSelectionRectangle = new Rectangle();
	
	// Projection
	private double theXPlanCentre = 0;
	/**
	 * Together with theXPlanCentre, this is the plane point shown at the middle of the panel;
	 * theScale is screen pixels per plane unit.
	 */
	private double theYPlanCentre = 0;
	private double theScale = 1.;
	/**
	 * Factor applied per zoom step; two zoomIn calls from scale 1 give 1.25 × 1.25 = 1.5625.
	 */
	private double theScaleVelocity = 1.25;

	// Selection / Manipulation of concept
	private boolean isShiftPressed = false;
	private boolean isCtrlPressed = false;
	private InteractorPanelOfConcepts theInteractor = new InteractorPanelOfConcepts(this);
	
	/**
	 * Maps the type name that follows the "Create" prefix of a menu command to the class name
	 * given to ControlConcept.
	 */
	private Map<String, String> theConceptTypes = new HashMap<String,String>();
	
	
	
	/* ===== CONSTRUCTION ===== */
	
	private final void initiateInnoPanel() {
		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(new PanelOfConceptAdapter());
		addMouseWheelListener(this);
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
		theXPlanCentre = getWidth()/2;
		theYPlanCentre = getHeight()/2;
		theRenderers = new ArrayList<Renderer>();
		setBackground(Color.white);
		createPopupListener();
		initiateConceptTypes();
	}
	
	protected void initiateConceptTypes() {	
		theConceptTypes.put("InnoConcept", "com.alberix.idea.InnoConcept");
		theConceptTypes.put("InnoSolution", "com.alberix.idea.InnoSolution");
		theConceptTypes.put("InnoGoal", "com.alberix.idea.InnoGoal");
		theConceptTypes.put("InnoProblem", "com.alberix.idea.InnoProblem");
		theConceptTypes.put("InnoDomain", "com.alberix.idea.InnoDomain");
		theConceptTypes.put("CustomerSegment", "com.alberix.businessmodel.BusinessCustomerSegment");
		theConceptTypes.put("BusinessModel", "com.alberix.businessmodel.BusinessModel");
	}
	
	protected void createPopupListener() {
		MouseListener popupListener = new PopupInteractorListener(theInteractor);
		addMouseListener(popupListener);	
		
	}
	
	/* ===== MODEL ===== */
	
	public void setDomainView(InnoDomain aDomain) {
		theDomain = aDomain;
		// Building the initial renderers before registering as an observer means this first pass,
		// not a notification, creates the renderers for the existing concepts.
		update(aDomain,Change.INITOBSERVER);
		aDomain.addObserver(this);
	}
	
	public InnoDomain getDomainView() {
		return theDomain;
	}

	/* ===== CONSTRUCTION =====  */
	
	public PanelOfConcepts() {
		super();
		initiateInnoPanel();
	}

	public PanelOfConcepts(LayoutManager layout) {
		super(layout);
		initiateInnoPanel();	
	}

	public PanelOfConcepts(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initiateInnoPanel();
	}

	public PanelOfConcepts(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		initiateInnoPanel();
	}

	/* ===== PAINT ===== */
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		  
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Layers 0 to 3 are painted in ascending order, so higher priorities are drawn on top, and
		// a renderer whose priority lies outside 0–3 is not painted.
		for(int aLayer=0;aLayer<4;aLayer++) {
			for(Renderer aRenderer: theRenderers) {
				if(aRenderer.getDrawingPriority()==aLayer) aRenderer.Paint(g);
			}
		}
		// The selection rectangle is drawn last so it stays visible over every renderer.
		if(theInteractor.isDragging())
			g.drawRect((int)theSelectionRectangle.getX(),(int)theSelectionRectangle.getY(),
					(int)theSelectionRectangle.getWidth(), (int)theSelectionRectangle.getHeight());
	}
	
	/* ===== USER INTERACTION ===== */
	
	// --- Mouse
	public void mouseMoved(MouseEvent aEvent) {
		if(theInteractor.isConnecting()) {
			theInteractor.showConnectingPhantoms(aEvent.getX(),aEvent.getY());
		}
		repaint();	
	}
	
	public void mouseDragged(MouseEvent aEvent) {
		System.out.println("Mouse - Dragged");
		// Only drags that hold the left button are handled; right-button input is left to the
		// popup listener.
		if ((aEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			dragLeft(aEvent);
		} 		
	}
	
	public void mouseClicked(MouseEvent aEvent) {
		System.out.println("Mouse - Clicked");
		if ((aEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			clickLeft(aEvent);
		} 
	}
	
	public void mouseExited(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}
	
	public void mousePressed(MouseEvent aEvent) {
		System.out.println("Mouse - Pressed");
		// The press point is kept for later steps: the Center action, placing a created concept,
		// and the incremental panning in dragLeft.
		thePressedX = aEvent.getX();
		thePressedY = aEvent.getY();
		thePressedRenderer = null;

		theInteractor.setFocus(thePressedX, thePressedY);

		// In sliding mode no hit test is done, so a press always clears the selection.
		if(!isSliding()) {
			thePressedRenderer = isIn(thePressedX,thePressedY);
		}
		if(thePressedRenderer!=null) {
			System.out.println("Mousse Pressed - found Renderer / shift: " + isShiftPressed + "Ctrl: " + isCtrlPressed);
			// A plain press replaces the selection, while Shift or Ctrl adds the hit renderer to
			// it.
			if(!(aEvent.isShiftDown() || aEvent.isControlDown())) {
				theInteractor.select(thePressedRenderer);
			}
			else {
				theInteractor.addToSelection(thePressedRenderer);
			}
		} else {
			theInteractor.cleanSelectionAll();
		}
		repaint();
		
		thePressedRenderer = null;

		if ((aEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			pressLeft(aEvent);
		} 
	}
	
	public void mouseReleased(MouseEvent aEvent) {
		if ((aEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			releaseLeft(aEvent);
		}
	}
	
	// --- Create
	
	public void createFromCommand(String aCreateCommand) {	
		// Strips the six-character "Create" prefix; for example "CreateInnoGoal" gives "InnoGoal",
		// which maps to com.alberix.idea.InnoGoal. An unknown type returns without showing a
		// dialog.
		String aQueryType = aCreateCommand.substring(6, aCreateCommand.length());
		String aTypeOfConcept = theConceptTypes.get(aQueryType);
		if(aTypeOfConcept==null) return;
		
		String aName = JOptionPane.showInputDialog("New name ?");
		
		if(aName!=null) {
			// The new concept is placed at the plane coordinates of the last mouse press, and a
			// cancelled name dialog creates nothing.
			ControlConcept.createConceptOfType(aTypeOfConcept,theDomain,aName,computeViewX(thePressedX),computeViewY(thePressedY));
		}
	}
	
	// --- Action 
	public void actionPerformed(ActionEvent aEvent) {
		System.out.println("Action Performed: " + aEvent.getActionCommand());

		if(aEvent.getActionCommand().startsWith("Create")) {
			createFromCommand(aEvent.getActionCommand());
		}
		else if(aEvent.getActionCommand().compareTo("Center")==0) {
			// Recentres the plane on the point where the mouse was last pressed.
			moveCenterPlan(thePressedX,thePressedY);
		}
		else if(aEvent.getActionCommand().compareTo("ToggleSliding")==0) {
			if(isSliding()) endSliding();
			else setSliding();
			theInteractor.cleanSelectionAll();
		}
		else {
			// Any other command is handed to the interactor to apply to the current selection.
			theInteractor.executeOnApplicableSelection(aEvent.getActionCommand());	
		}
		
		repaint();
	}
	
	//--- Drag Selection
	public Renderer isIn(int aX, int aY) {
		Renderer aRendererUp = null;
		for(Renderer aRenderer: theRenderers) {
			if(aRenderer.isIn(aX, aY)) {				
				if(aRendererUp!=null) {
					if(aRenderer.getDrawingPriority() >= aRendererUp.getDrawingPriority()) {
						aRendererUp = aRenderer;
					} 
				}
				else aRendererUp = aRenderer;
			}
		}
		return aRendererUp;
	}
	
	/* ===== USER COMMANDS ===== */
	
	/* =====
	 *  - click : select single
	 *  - shift click : add to selection
	 *  - drag : if on renderer -> move them
	 *  		if on free space -> selection of renderer under area
	 *  - shift drag : if on renderer -> nothing (or add them to selection for moving ?)
	 *  			if on free space -> add to selection of renderer under area
	 */
		
	// --- Dragging 
	public void dragLeft(MouseEvent aEvent) {
		System.out.println("Drag - Left");
		int aX = aEvent.getX();
		int aY = aEvent.getY();

		// Without sliding, a drag moves the selection if there is one and otherwise stretches the
		// rubber-band rectangle.
		if(!isSliding) {
			if(theInteractor.hasSelection()) {
				theInteractor.dragOnSelection(aX, aY);
			}
			else {
				theInteractor.updateDragRect(theSelectionRectangle, aX, aY);
			}
		}
		else {
			// Dragging right by 10 pixels gives a delta of -10, which moves the centre left by
			// 10/scale, so the content follows the mouse. Resetting the press point makes each
			// drag event apply only its own step.
			translateCenterPlan(-aX+thePressedX,-aY+thePressedY);
			thePressedX = aX;
			thePressedY = aY;
		}
		isDragged = true;
		repaint();
	}
	
	public void clickLeft(MouseEvent aEvent) {
		System.out.println("Click - Left");
	}
	
	public void releaseLeft(MouseEvent aEvent) {
		System.out.println("Release - Left");
		int aX = aEvent.getX();
		int aY = aEvent.getY();

		if(isDragged) {
			if(!isSliding) {
				if(theInteractor.hasSelection()) {
					theInteractor.moveToOnSelection(aX, aY);
				}
				else {
					theInteractor.finishDragRect(theSelectionRectangle, aX, aY);
				}
			}
			else {
				// Applies only what has moved since the last drag event, because dragLeft keeps
				// thePressedX and thePressedY current.
				translateCenterPlan(-aX+thePressedX,-aY+thePressedY);
			}
		}
		isDragged = false;
		repaint();
	}
	
	public void pressLeft(MouseEvent aEvent) {
		System.out.println("Mouse - Pressed");
	}
		
	
	@Override
	public void removeRenderer(Renderer aRenderer) {
		theRenderers.remove(aRenderer);
		theLinks.remove(aRenderer.getKey());
		if(aRenderer instanceof RendererConcept) {
			((RendererConcept)aRenderer).getConcept().removeObserver(this);
		}
		repaint();
	}
	

	@Override
	public void addRenderer(Renderer aRenderer) {
		// Renderer should be initiated before projection ?
		aRenderer.changeProjection(getWidth()/2, getHeight()/2, theXPlanCentre, theYPlanCentre, theScale);
		theRenderers.add(aRenderer);
		theLinks.put(aRenderer.getKey(),aRenderer);
		if(aRenderer instanceof RendererConcept) {
			((RendererConcept)aRenderer).getConcept().addObserver(this);
		}
		aRenderer.setView(this);
	}

	
	/* ===== Projection ===== */
	
	public void zoomIn()
	{
		theScale = theScale * theScaleVelocity;
		computeProjection();
		repaint();
	}
	
	public void zoomOut()
	{
		theScale = theScale / theScaleVelocity;
		computeProjection();
		repaint();
	}
	
	public void moveCenterPlan(int aXView,int aYView ) {
		// Converts the screen point to plane coordinates and makes it the new centre; for example,
		// with width 800, scale 2 and centre 0, x = 500 gives (500 − 400) / 2 + 0 = 50.
		theXPlanCentre = (aXView-getWidth()/2)/theScale+theXPlanCentre;
		theYPlanCentre = (aYView-getHeight()/2)/theScale+theYPlanCentre;
		computeProjection();
		repaint();
	}
	
	public void translateCenterPlan(int aDXView,int aDYView ) {
		// The screen delta is divided by the scale, so the same pixel step covers less of the
		// plane when zoomed in.
		theXPlanCentre = aDXView/theScale+theXPlanCentre;
		theYPlanCentre = aDYView/theScale+theYPlanCentre;
		computeProjection();
		repaint();	
	}
	
	/**
	 * Converts the view point to plane coordinates before ControlConcept stores it.
	 */
	protected void changePosition(Renderer aRenderer, int aXView, int aYView) {
		double aX = computeViewX(aXView);
		double aY = computeViewY(aYView);
		ControlConcept.changePosition(aRenderer, aX, aY);
	}
	
	/**
	 * Inverse of the renderers' projection: the offset from the panel middle, divided by the
	 * scale, plus the centre.
	 */
	protected double computeViewX(int aXView) {
		return (aXView-getWidth()/2)/theScale+theXPlanCentre;
	}
	
	protected double computeViewY(int aYView) {
		return (aYView-getHeight()/2)/theScale+theYPlanCentre;
	}
	
	protected void computeProjection() {
		System.out.println("computeProjection");
		// Only renderers whose class is exactly RendererConcept go into the new tree, so
		// connectors and any subclasses are left out of neighbour queries.
		theQuadTree = new QuadTree<Integer, RendererConcept>();
		for(Renderer aRenderer: theRenderers) {	
			aRenderer.changeProjection(getWidth()/2, getHeight()/2, theXPlanCentre, theYPlanCentre, theScale);
			
			if(aRenderer.getClass()==RendererConcept.class) {
				theQuadTree.insert(aRenderer.getX(),aRenderer.getY(),(RendererConcept)aRenderer);
			}
		}
		// getGraphics returns null while the panel is not displayable, so priorities are then
		// computed with a null context, and dispose is only called on a real one.
		Graphics aGraphics = getGraphics();
		for(Renderer aRenderer: theRenderers) aRenderer.computeDrawingPriority(aGraphics);
		if(aGraphics!=null) aGraphics.dispose();
	}
	
	public List<RendererConcept> getNeighbors(Interval2D<Integer> aRect) {
		// Returns null before the first projection instead of an empty list.
		if(theQuadTree!=null ) return theQuadTree.query2D(aRect);
		return null;
	}
	
	public void resetCenter(){
		// The screen middle maps to the current centre, so the centre stays the same; only the
		// projection is recomputed and the panel repainted.
		moveCenterPlan(getWidth()/2,getHeight()/2); 
	}


	/* ===== Update INTERFACE ===== */

	@Override
	public void update(Observable aUpdated,Change aChange) {
		System.out.println("Panel of Concept - update view on Domain");
		// INITOBSERVER builds every renderer; CORECHANGED adds renderers for new components or
		// re-projects after "All" or "Position" changes; CHANGED with "MadeFriend" adds connectors
		// for that concept.
		if(aChange==Change.INITOBSERVER) {
			initDomainRenderers();
			repaint();
		}
		else if(aChange==Change.CORECHANGED) {
			System.out.println("Panel of Concept - CORECHANGED");

			if(theDomain.getChangeContext()=="AddComponent") {
				addViewOnNewConcepts();
				computeProjection();
				repaint();
				System.out.println("Panel of Concept - AddComponent");
			}
			if(aUpdated.getChangeContext().compareTo("All")==0 ||
					aUpdated.getChangeContext().compareTo("Position")==0) {
				computeProjection();
				repaint();
			}

		}
		else if(aChange==Change.CHANGED) {
			if(aUpdated.getChangeContext()=="MadeFriend" && aUpdated instanceof InnoConcept) {
				addViewOnNewConnectors((InnoConcept)aUpdated);
				computeProjection();
				repaint();
			}
		}
	}


	protected void addViewOnNewConcepts() {
		for(InnoConcept aConcept: theDomain.getComponents()) {
			// A concept that already has a renderer under its key is skipped, so repeated
			// notifications add nothing twice.
			Object aObject = theLinks.get(RendererConcept.makeKey(aConcept));
			if(aObject==null) {
				System.out.println("Add view on new concept - New concept found " + aConcept.getName());
				Renderer aRenderer = new RendererConcept(aConcept);
				addRenderer(aRenderer);
			}
		}
	}

	protected void addViewOnNewConnectors(InnoConcept aConcept) {
		for(InnoConcept aFriendConcept: aConcept.getFriends()) {
			// Connectors are keyed by the concept pair, and the end renderers are found by each
			// concept's own key.
			String aKey = RendererConcept.makeConnectedKey(aConcept, aFriendConcept);
			Renderer aRenderer = theLinks.get(aKey);
			if(aRenderer==null) {
				System.out.println("Add new connector - New link found " + aKey);
				Renderer aRendererA = theLinks.get(RendererConcept.makeKey(aConcept));
				Renderer aRendererB = theLinks.get(RendererConcept.makeKey(aFriendConcept));				
				aRenderer = new RendererConnector(aRendererA,aRendererB);
				// The connector observes both ends so it can follow changes to either concept.
				aConcept.addObserver(aRenderer);
				aFriendConcept.addObserver(aRenderer);
				addRenderer(aRenderer);
			}
		}	
	}
	
	
	/* ===== DOMAIN ===== */

	public void initDomainRenderers() {
		List<Renderer> aListRenderers = ControlConcept.initDomainRenderers(getDomainView());
		for(Renderer aRenderer : aListRenderers) {
			addRenderer(aRenderer);
		}
		System.out.println("PanelConcept - Renderers for Domain Created");
		// Projection runs once, after all initial renderers are added, which also builds the
		// quadtree.
		computeProjection();
	}


	/* ===== User Interface ===== */

	@Override
	public void mouseWheelMoved(MouseWheelEvent aEvent) {
		// A positive rotation zooms in, a negative one zooms out, and zero does nothing.
		if(aEvent.getWheelRotation()>0) {
			zoomIn();
		} else if(aEvent.getWheelRotation()<0) {
			zoomOut();
		}
	}



	@Override
	public void keyPressed(KeyEvent aEvent) {
		int aCode = aEvent.getKeyCode();

		// TODO use Switch Statement!

		if(aCode==KeyEvent.VK_PAGE_DOWN) {
			zoomOut();
		}		
		else if(aCode==KeyEvent.VK_PAGE_UP) {
			zoomIn();
		}
		else if(aCode==KeyEvent.VK_UP) {
			// Up gives a negative vertical step, which moves the centre toward smaller y, the top
			// of the screen.
			translateCenterPlan(0,-theBaseMove);
		}	
		else if(aCode==KeyEvent.VK_DOWN) {
			translateCenterPlan(0,theBaseMove);
		}			
		else if(aCode==KeyEvent.VK_RIGHT) {
			translateCenterPlan(theBaseMove,0);
		}	
		else if(aCode==KeyEvent.VK_LEFT) {
			translateCenterPlan(-theBaseMove,0);
		}
		else if(aCode==KeyEvent.VK_ESCAPE) {
			resetInteraction();
		}
		
		else if(aCode==KeyEvent.VK_F5) {
			// F5 asks ControlConcept to align, and F6 switches its automatic alignment on or off.
			ControlConcept.align();
		}
		else if(aCode==KeyEvent.VK_F6) {
			ControlConcept.getInstance().toggleAutoAlignment();
		}

	}

	@Override
	public void keyReleased(KeyEvent aEvent) {
		
	}

	@Override
	public void keyTyped(KeyEvent aEvent) {
	}

	
	// Panel Interaction Status
	public void setSliding() {
		isSliding = true;
		// The hand cursor shows that drags now pan the plane.
		setCursor(new java.awt.Cursor (java.awt.Cursor.HAND_CURSOR));
	}
	
	public void endSliding() {
		isSliding = false;
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	public boolean isSliding() {
		return isSliding;
	}
	
	/**
	 * Clears the drag flag, leaves sliding mode and resets the interactor, so Escape returns to
	 * plain selection.
	 */
	public void resetInteraction() {
		isDragged = false;
		endSliding();
		theInteractor.resetInteraction();
		repaint();
	}
}
