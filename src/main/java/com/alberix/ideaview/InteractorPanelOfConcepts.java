/*
 * Turns user actions on a panel of concepts into changes to a selection of renderers and to the
 * model, through ControlConcept and the panel. The selection map, the list of temporary connectors
 * and the connecting and dragging flags are shared by every method. Connecting takes two steps:
 * connectOnSelection creates source-only connectors and enters connecting mode, and the next
 * select call finishes them through doConnectOnSelection. Any other selection or action cancels a
 * pending connection. Dragging shows only phantoms until moveToOnSelection commits the positions,
 * while updateDragRect and finishDragRect build a rubber-band rectangle whose contents are added
 * to the selection.
 */
package com.alberix.ideaview;

import com.alberix.idea.InnoConcept;
import com.alberix.ideatool.Renderer;
import com.alberix.ideatool.RendererConnector;
import com.alberix.princetontool.Interval;
import com.alberix.princetontool.Interval2D;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Component who locate, for a PanelOfConcepts, the events/actions that the user generates
 * The object is responsible to handle the coherence with the model of the PanelOfConcepts 
 * 
 */
public class InteractorPanelOfConcepts {


    private PanelOfConcepts thePanelOfConcepts;
    /**
     * Keyed by Renderer.getKey(), so a key appears at most once; adding a renderer whose key is
     * already present toggles it off instead.
     */
    private Map<String,Renderer> theSelection = new HashMap <String,Renderer>();
    private JPopupMenu theDefaultPopup;
    /**
     * Connectors created by connectOnSelection and also added to the panel;
     * cleanTemporaryConnection removes them from both.
     */
    private List<RendererConnector> theTemporaryConnectors = new ArrayList<RendererConnector>();

    /**
     * Pointer offset used as the base when moving the selection: new position = pointer + renderer
     * position - focus. With focus (100,50), a renderer at (120,70) and the pointer at (200,150),
     * the renderer goes to (220,170), so every selected renderer shifts by the same amount.
     */
    private int theFocusX = 0,theFocusY = 0; /* Focus offset for the pointer in moves */

    /**
     * Fixed corner of the rubber-band rectangle, recorded by the first updateDragRect of a drag.
     */
    private int theStartDragX=0,theStartDragY=0;

    public void setFocus(int aX,int aY) {
        theFocusX = aX;
        theFocusY = aY;
    }
    public int getFocusX() {
        return theFocusX;
    }
    public int getFocusY() {
        return theFocusY;
    }

    /**
     * True from connectOnSelection until the connection is completed or cancelled; while it is
     * set, addToSelection, select and executeOnApplicableSelection handle input differently.
     */
    boolean isConnecting = false;
    boolean isDragging = false;

    public InteractorPanelOfConcepts(PanelOfConcepts aPanelOfConcepts) {

        // Assigned before createDefaultMenu, because each default menu item registers the panel as
        // its action listener.
        thePanelOfConcepts = aPanelOfConcepts;
        createDefaultMenu();
    }
    public PanelOfConcepts getPanelOfConcepts() {
        return thePanelOfConcepts;
    }
    /**
     * Cancels a pending connection by removing its temporary connectors, ends any drag, then
     * clears the selection.
     */
    public void resetInteraction() {

        if(isConnecting()) {
            cleanTemporaryConnection();
            endConnecting();
        }
        if(isDragging()) {
            endDragging();
        }
        // Unselect all selections
        cleanSelectionAll();

    }

    // ----------------------------
    // SELECTION 
    // ----------------------------
    public boolean addToSelection(Renderer aRenderer) {
        // Returns false only when this call cancels a pending connection, in which case nothing is
        // added. Otherwise it returns true, whether the renderer was added or toggled off.
        if(isConnecting) {
            // Selecting while connecting cancels the pending connection
            cleanSelectionAll();
            cleanTemporaryConnection();

            endConnecting();
            return false;
        }
        if(theSelection.get(aRenderer.getKey())!= null) {
            return cleanSelectionFrom(aRenderer);
        }

        theSelection.put(aRenderer.getKey(),aRenderer);
        aRenderer.showSelected();
        return true;
    }
    public boolean cleanSelectionFrom(Renderer aRenderer) {
        // Returns false, with no visual change, when the key is not selected.
        if(theSelection.remove(aRenderer.getKey())==null) {
            return false;
        }
        aRenderer.showDeselected();
        return true;
    }
    /**
     * Each selected renderer is shown deselected before the map is emptied; always returns true.
     */
    public boolean cleanSelectionAll() {
        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        Renderer aRenderer = null;
        for (String aString:aSetOfKey) {
            aRenderer = theSelection.get(aString);
            aRenderer.showDeselected();
        }
        theSelection.clear();
        return true;
    }
    public boolean select(Renderer aRenderer) {
        // Clicking a renderer that is already selected leaves a multi-selection intact and starts
        // no connection. Otherwise the selection is replaced by this renderer alone, or, in
        // connecting mode, the renderer becomes the connection target.
        if(theSelection.containsValue(aRenderer)) {
            return true;
        }

            if(isConnecting==false) { // not in connection mode
                cleanSelectionAll();
                return addToSelection(aRenderer);
            } else {
                return doConnectOnSelection(aRenderer);
            }
    }
    public boolean hasSelection() {return !theSelection.isEmpty();}

    // --------------------------------------------------
    // MENU
    // --------------------------------------------------

    public JPopupMenu getSelectionMenu() {
        // With nothing selected, the shared default menu is returned rather than a new one.
        if (theSelection.isEmpty()) {
            return getDefaultMenu();
        }


        List<JMenuItem> aListMenu = null;

        // With a single renderer the loop runs once and its simple menu is used as is.
        if(theSelection.size() == 1) {
            aListMenu = null;
            JPopupMenu aPopup = new JPopupMenu();

            Set<String> aSetOfKey = theSelection.keySet();

            Renderer aRenderer = null;

            for (String aKey:aSetOfKey) {
                aRenderer = theSelection.get(aKey);
                aListMenu = aRenderer.getMenuSimple();
            }

            for (JMenuItem aMenu:aListMenu) {
                aMenu.addActionListener(thePanelOfConcepts);
                aPopup.add(aMenu);
            }

            return aPopup;
        }

        // With several renderers, the menu is the union of their multiple-selection items with
        // duplicates dropped by action command, and the first item seen for a command wins. For
        // example, if A offers Delete and Dump and B offers Delete and Connect, the popup holds
        // one Delete, Dump and Connect, in the map's key order.
        JPopupMenu aPopup = new JPopupMenu();
        Map<String,JMenuItem> aMenuMap = new HashMap<String,JMenuItem>();

        String aName = "";
        Set<String> aSetOfKey = theSelection.keySet();

        Renderer aRenderer = null;

        for (String aString:aSetOfKey) {
            aRenderer = theSelection.get(aString);
            aListMenu = aRenderer.getMenuMultiple();
            for (JMenuItem aMenu:aListMenu) {
                aName = aMenu.getActionCommand();
                if (aMenuMap.get(aName) == null) {
                    aMenuMap.put(aName, aMenu);

                    aMenu.addActionListener(thePanelOfConcepts);
                    aPopup.add(aMenu);
                }
            }
        }

        return aPopup;
    }
    public JPopupMenu getDefaultMenu() {
        return theDefaultPopup;
    }

    /**
     * The action command of each item is the string the panel receives; the image resources are
     * looked up on the class path.
     */
    public void createDefaultMenu() {
        theDefaultPopup = new JPopupMenu();

        JMenuItem aMenu = null;
        aMenu = new JMenuItem("New Goal",new ImageIcon((this.getClass().getResource("/resources/LogoGoals_16.png"))));
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("CreateInnoGoal");
        theDefaultPopup.add(aMenu);

        aMenu = new JMenuItem("New Solution",new ImageIcon((this.getClass().getResource("/resources/LogoSolutions_16.png"))));
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("CreateInnoSolution");
        theDefaultPopup.add(aMenu);

        aMenu = new JMenuItem("New Problem",new ImageIcon((this.getClass().getResource("/resources/LogoProblems_16.png"))));
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("CreateInnoProblem");
        theDefaultPopup.add(aMenu);

        aMenu = new JMenuItem("New Domain",new ImageIcon((this.getClass().getResource("/resources/LogoDomains_16.png"))));
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("CreateInnoDomain");
        theDefaultPopup.add(aMenu);

        aMenu = new JMenuItem("New Customer Segment",new ImageIcon((this.getClass().getResource("/resources/LogoClients_16.png"))));
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("CreateCustomerSegment");
        theDefaultPopup.add(aMenu);

        aMenu = new JMenuItem("Add Business Model",new ImageIcon((this.getClass().getResource("/resources/LogoBusinessModels_16.png"))));
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("CreateBusinessModel");
        theDefaultPopup.add(aMenu);

        aMenu = new JMenuItem("Toggle sliding",new ImageIcon((this.getClass().getResource("/resources/LogoHand_16.png"))));
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("ToggleSliding");
        theDefaultPopup.add(aMenu);

        aMenu = new JMenuItem("Set view center");
        aMenu.addActionListener(thePanelOfConcepts);
        aMenu.setActionCommand("Center");
        theDefaultPopup.add(aMenu);
    }

    // --------------------------------------------------
    // EXECUTION 
    // -------------------------------------------------
    public boolean executeOnApplicableSelection(String aAction) {
        // While connecting, any action cancels the pending connection and runs nothing.
        if (isConnecting) {
            cleanSelectionAll();
            cleanTemporaryConnection();
            endConnecting();
            return false;
        }
        // Commands must match exactly, except that any command starting with StateTo goes to
        // changeStateOnSelection. Unknown commands do nothing but still return true, and only
        // Detail passes on its method's result.
        if(aAction.compareTo("Detail")==0) {
            return showDetailOnSelection();
        } else if(aAction.compareTo("Dump")==0) {
            dumpOnSelection();
        } else if(aAction.compareTo("ChangeName")==0) {
            changeName();
        } else if(aAction.compareTo("Delete")==0) {
            deleteOnSelection();
        } else if(aAction.compareTo("Connect")==0) {
            connectOnSelection();
        } else if(aAction.startsWith("StateTo")) {
            changeStateOnSelection(aAction);
        }
        return true;

    }

    public boolean showDetailOnSelection() {
        Set<String> aSetOfKey = theSelection.keySet();
        for (String aKey:aSetOfKey) {
             ControlConcept.showDetail(theSelection.get(aKey));
        }
        return true;
    }
    public boolean dumpOnSelection() {

        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        for (String aKey:aSetOfKey) {

            theSelection.get(aKey).Dump();
        }

        return true;
    }

    public boolean changeName() {
        // Works only with exactly one renderer selected. The getClass comparison excludes
        // subclasses of RendererConcept, and a cancelled dialog returns null, which leaves the
        // name unchanged.
        if(theSelection.size()!=1) {
            return false; }
        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        Renderer aRenderer = null;
        for (String aKey:aSetOfKey) {
            aRenderer=theSelection.get(aKey);
            if(aRenderer.getClass()==RendererConcept.class) {
                String aName = JOptionPane.showInputDialog("New name ?",((RendererConcept)aRenderer).getConcept().getName());
                if(aName != null) {
                    ((RendererConcept)aRenderer).getConcept().setName(aName);
                    ControlConcept.updateRenderer(((RendererConcept)aRenderer));
                }
            }
        }
        return true;
    }

    public boolean deleteOnSelection() {
        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        Renderer aRenderer = null;
        // Renderers that are no longer alive are skipped, and the whole selection is cleared
        // afterwards.
        for (String aKey:aSetOfKey) {
            aRenderer = theSelection.get(aKey);
            if(aRenderer.isAlive()) {
                ControlConcept.deleteRenderer(aRenderer);
            }

        }
        cleanSelectionAll();
        return true;
    }

    public boolean changeStateOnSelection(String aStringCommand) {
        // Strip the "StateTo" prefix
        String aApplication = aStringCommand.substring(7);

        // NEUTRAL means no known state; Start maps to INPROGRESS_0 and Terminate to CLOSED. The
        // selection is cleared even for an unknown state.
        int aState = InnoConcept.NEUTRAL;
        if(aApplication.compareTo("Start")==0) { aState = InnoConcept.INPROGRESS_0;}
        else if(aApplication.compareTo("Terminate")==0) { aState = InnoConcept.CLOSED;}

        if(aState!=InnoConcept.NEUTRAL) {
            Set<String> aSetOfKey = null;
            aSetOfKey = theSelection.keySet();
            Renderer aRenderer = null;
            for (String aKey:aSetOfKey) {
                aRenderer=theSelection.get(aKey);
                // Exact class match, so only plain RendererConcept entries change state; for
                // example, StateToTerminate sets CLOSED on them.
                if(aRenderer.getClass()==RendererConcept.class) {
                    ((RendererConcept)aRenderer).getConcept().setState(aState);
                    ControlConcept.updateRenderer(((RendererConcept)aRenderer));
                }
            }
        }
        cleanSelectionAll();
        return true;
    }


    // ----------------------------------------------------------------------------------------------------------
    // PHANTOM MANAGEMENT
    // -----------------------------------------------------------------------------------------------------------


    public void showPhantomOnSelection(int aX,int aY) {

        boolean isFirst = true;
        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        Renderer aRenderer = null;
        int aXBase=0,aYBase = 0;
        for (String aKey:aSetOfKey) {
            aRenderer = theSelection.get(aKey);
            // The base is read once; because the focus does not change during the loop, every
            // phantom gets the same offset and the layout of the selection is kept.
            if(isFirst) {isFirst = false;aXBase=getFocusX();aYBase=getFocusY();}
            aRenderer.showPhantom(aX+aRenderer.getX()-aXBase,aY+aRenderer.getY()-aYBase);
        }
    }
    public void showConnectingPhantoms(int aX,int aY) {
        // Every pending connector's loose end follows the pointer.
        Iterator<RendererConnector> aPhantomIterator = theTemporaryConnectors.iterator();
        RendererConnector aConnector = null;
        while(aPhantomIterator.hasNext()) {
            aConnector = aPhantomIterator.next();
            aConnector.showPhantom(aX,aY);
        }
    }
    public void hidePhantomOnSelection() {
        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        Renderer aRenderer = null;
        for (String aKey:aSetOfKey) {
            aRenderer = theSelection.get(aKey);
            aRenderer.hidePhantom();
        }
    }


    // ---------------------------------
    // DRAG MANAGEMENT
    // ---------------------------------

    public boolean dragOnSelection(int aX,int aY) {
        // Returns false with an empty selection; nothing is shown.
        if(theSelection.isEmpty()) { return false;}
        // Only phantoms are moved while dragging
        showPhantomOnSelection(aX,aY);
        return true;
    }

    public void setStartDrag(int aX,int aY) {
        theStartDragX = aX;
        theStartDragY = aY;
    }
    public int getStartDragX() { return theStartDragX; }
    public int getStartDragY() { return theStartDragY; }

    public void updateDragRect(Rectangle2D aBounding,int aX,int aY) {

        // The rectangle is reset to the current point each time. On the first call of a drag, that
        // point becomes the start corner and dragging begins, so the rectangle has zero size.
        // Later calls stretch it to the start corner: from start (10,20) to (40,5) it becomes x
        // 10, y 5, width 30, height 15.
        aBounding.setRect(aX,aY,0,0);
        if(isDragging()) {
            aBounding.add(getStartDragX(),getStartDragY());
        }
        else { // First change
            setStartDrag(aX,aY);
            setDragging();
        }
    }
    public void finishDragRect(Rectangle2D aBounding,int aX,int aY) {

        aBounding.setRect(aX,aY,0,0);
        aBounding.add(getStartDragX(),getStartDragY());
        // The rectangle's edges become integer intervals for getNeighbors; the example above gives
        // x from 10 to 40 and y from 5 to 20.
        Interval<Integer> aIntX = new Interval<Integer>((int)aBounding.getX(),(int)(aBounding.getX()+aBounding.getWidth()));
        Interval<Integer> aIntY = new Interval<Integer>((int)aBounding.getY(),(int)(aBounding.getY()+aBounding.getHeight()));
        Interval2D<Integer> aFootPrint = new Interval2D<Integer>(aIntX,aIntY);

        List<RendererConcept> aList = thePanelOfConcepts.getNeighbors(aFootPrint);

        // addToSelection toggles, so renderers in the rectangle that were already selected become
        // deselected. If a connection is pending, the first call cancels it instead.
        for(Renderer aRenderer : aList) {
            addToSelection(aRenderer);
        }
        endDragging();
    }
    public void setDragging() {isDragging = true;}
    public void endDragging() {isDragging = false;}
    public boolean isDragging() { return isDragging;}

    /**
     * Commits the same offset that showPhantomOnSelection previewed, through the panel, then hides
     * each phantom; returns false with an empty selection.
     */
    public boolean moveToOnSelection(int aX,int aY) {
        if(theSelection.isEmpty()) {return false;}
        boolean isFirst = true;
        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        Renderer aRenderer = null;
        int aXBase=0,aYBase = 0;
        for (String aKey:aSetOfKey) {
            aRenderer = theSelection.get(aKey);
            if(isFirst) {isFirst = false;aXBase=getFocusX();aYBase=getFocusY();}

            thePanelOfConcepts.changePosition(aRenderer,aX+aRenderer.getX()-aXBase,aY+aRenderer.getY()-aYBase);
            aRenderer.hidePhantom();
        }
        return true;
    }



    // ---------------------------------
    // CONNCTORS MANAGEMENT
    // ---------------------------------
    public boolean connectOnSelection() {
        // One source-only connector, with a null target, is made for each connectable selected
        // renderer, added to the panel so that it is drawn, and started at the focus point.
        // Connecting mode is entered even when none is connectable, and the selection is kept. The
        // method always returns false.
        Set<String> aSetOfKey = null;
        aSetOfKey = theSelection.keySet();
        Renderer aRenderer = null;
        for (String aKey:aSetOfKey) {
            aRenderer = theSelection.get(aKey);
            if(aRenderer.isConnectable()) {
                // Create Renderer
                RendererConnector aConnector = new RendererConnector(aRenderer,null);
                theTemporaryConnectors.add(aConnector);
                thePanelOfConcepts.addRenderer(aConnector);

                aConnector.showPhantom(getFocusX(),getFocusY());
            }
        }

        setConnecting();

        return false;

    }
    public boolean doConnectOnSelection(Renderer aRendererTarget) {
        
        boolean hasConnected = false;
        
        // aRendererTarget is the destination of every pending temporary connector
        if(aRendererTarget.isConnectable()) {
            
            Iterator<RendererConnector> aConnectorsIterator = theTemporaryConnectors.iterator();
            RendererConnector aConnector;
            while(aConnectorsIterator.hasNext()) {
                aConnector = aConnectorsIterator.next();
                if(ControlConcept.completeConnnector(aConnector, aRendererTarget)) {
                    hasConnected = true;
                }
            }
        }

        endConnecting();
        
        cleanTemporaryConnection();

        cleanSelectionAll();
                
        return hasConnected;
    }
    public void setConnecting() { isConnecting = true;}
    public void endConnecting() { isConnecting = false;}
    public boolean isConnecting() { return isConnecting;}
    public void cleanTemporaryConnection() {
        // Each connector is taken off the panel before the list is emptied, so none is left drawn
        // after the list is cleared.
        Iterator<RendererConnector> aConnectorsIterator = theTemporaryConnectors.iterator();
        while(aConnectorsIterator.hasNext()) {
            thePanelOfConcepts.removeRenderer(aConnectorsIterator.next());
        }
        theTemporaryConnectors.clear();
    }


}
