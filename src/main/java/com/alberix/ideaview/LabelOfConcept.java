package com.alberix.ideaview;

import com.alberix.idea.InnoConcept;
import com.alberix.tool.Observable;
import com.alberix.tool.Observer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * To tool to display a concept with its features.
 * It can be : its name, its description, a box to see its properties
 *             or only its position a small box
 *
 * @see Observer
 */

public class LabelOfConcept
    extends JLabel
    implements Observer,
               MouseListener, ActionListener {


    private static final long serialVersionUID = 1L;

    //--------------------------
    //-------  Constants -------
    //--------------------------

    public static final int TYPE_NONE = 0;

    public static final int TYPE_NAME = 1;

    public static final int TYPE_DESCRIPTION = 2;

    public static final int TYPE_POSITION = 3;

    //------------------------
    //-------  Fields -------
    //------------------------

    private InnoConcept theConcept = null;

    private InnoConcept theGlobalViewConcept = null;

    private int theType = TYPE_NONE;

    // For action
    private JPopupMenu thePopup = null;

    private JMenuItem theMenuDescription = null;
    private JMenuItem theMenuDisconnect = null;
    private JMenuItem theMenuDump = null;


    //----------------------------
    //-------  Setter block -------
    //----------------------------

    public void setConcept(InnoConcept aConcept) {
        // The concept must be non-null: it is registered as observer and read immediately by
        // update().
        if (theConcept != null) theConcept.removeObserver(this);
        theConcept = aConcept;
        // Observer
        theConcept.addObserver(this);
        // update the view
        update(theConcept, null);

        // Tools
        setToolTipText("<html>Right click to change !" +
                       "<br>Left click for other actions</html>");
    }

    /**
     * Only used by the Disconnect action; may stay null, in which case separateConcepts receives
     * null.
     */
    public void setGlobalViewConcept(InnoConcept aConcept) {
        theGlobalViewConcept = aConcept;
    }

    /**
     * Initialize some fonctionnalities common to all kind of constructor
     */
    private void initiateLabelOfConcept() {
        // This listener handles left clicks for editing; the popup listener added in createPopup
        // handles the menu separately.
        addMouseListener(this);
        createPopup();
    }

    /**
     * Create the popup on mouse adapter
     */
    protected void createPopup() {
        // Create the popup menu
        thePopup = new JPopupMenu();

        // Its subscen
        theMenuDescription =  new JMenuItem("Description");
        // All three items share this label as listener; actionPerformed tells them apart by event
        // source identity.
        theMenuDescription.addActionListener(this);
        thePopup.add(theMenuDescription);

        theMenuDisconnect =  new JMenuItem("Disconnect");
        theMenuDisconnect.addActionListener(this);
        thePopup.add(theMenuDisconnect);

        theMenuDump =  new JMenuItem("Dump Item");
        theMenuDump.addActionListener(this);
        thePopup.add(theMenuDump);

        // And instantiate the listener
        MouseListener popupListener = new PopupListener(thePopup);
        // Registered after this label's own mouse listener, so both receive every click.
        addMouseListener(popupListener);

    }

    // View Type
    public void setType(int aType) {
        theType = aType;
        // Calls update, which dereferences theConcept for the name and description types, so set
        // the concept before choosing those types.
        update(theConcept, null);
    }

    //---------------------------------
    //-------  Constructor block -------
    //---------------------------------

    public LabelOfConcept(InnoConcept aConcept) {
        super();
        // Runs before initiateLabelOfConcept, so the first render happens with theType still
        // TYPE_NONE and shows the default text.
        setConcept(aConcept);
        initiateLabelOfConcept();
    }

    /**
     * Without a concept, update with TYPE_NAME or TYPE_DESCRIPTION would throw, and clicks on
     * those types would too.
     */
    public LabelOfConcept() {
        super();
        initiateLabelOfConcept();
    }

    public LabelOfConcept(String text) {
        super(text);
        initiateLabelOfConcept();
    }

    public LabelOfConcept(Icon image) {
        super(image);
        initiateLabelOfConcept();
    }


    // Horizontal Alignement
    public LabelOfConcept(String text, int horizontalAlignment)  {
        super(text,horizontalAlignment);
        initiateLabelOfConcept();
    }

    public LabelOfConcept(Icon image, int horizontalAlignment) {
        super(image,horizontalAlignment);
        initiateLabelOfConcept();
    }

    public LabelOfConcept(String text, Icon icon, int horizontalAlignment) {
        super(text, icon,horizontalAlignment);
        initiateLabelOfConcept();
    }


    //------------------------------
    //-------  Observer block ------
    //------------------------------

    /**
     * Stop observing the concept when the label is removed
     */
    public void removeNotify() {
        // Labels built without a concept never registered as observer, so there is nothing to
        // remove.
        if (theConcept != null) {
            System.out.println("Label Concept - removed for" + theConcept.getName());
            theConcept.removeObserver(this);
        }
        // Removing the observer before the superclass call keeps the concept from notifying a
        // label that is leaving its hierarchy.
        super.removeNotify();
    }

    /**
     * Method of the Observer Interface<br>
     * Update the info when notify all if there are changes in the idea
     * model
     */
    public void update(Observable aUpdated, Observable.Change aChange) {
        System.out.println("Label Concept - run update");
        // TYPE_POSITION and TYPE_NONE both fall to the default text; only name and description
        // render concept values.
        switch (theType) {

            case TYPE_NAME:
                setTextHTML(theConcept.getName());
                System.out.println("Label Concept - update name");
                break;

            case TYPE_DESCRIPTION:
                setTextHTML( theConcept.getDescription());
                System.out.println("Label Concept - update description");
                break;

            default:
                setTextHTML("not identified type of concept value");
                break;
        }
    }

    /**
     * Method to get the innovation concept associated to the
     * view
     * @return the inddovation concept associated to the view
     */
    public InnoConcept getConcept() {
        return theConcept;
    }

    //----------------------------------
    //-------  MouseListener block -----
    //----------------------------------

    /**
     * Catch the moushe event and look if it is
     *      - A left click : create a popup-window to change a value of the concept
     * see constants field in this class
     */
    public void mouseClicked(MouseEvent aEvent) {
        System.out.println("Label Concept - Mousse Clicked");
        // Only clicks involving the first button edit; other buttons are left to the popup
        // listener.
        if ((aEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {

            switch (theType) {

                case TYPE_NAME: {
                    String aName = JOptionPane.showInputDialog("New name ?",getConcept().getName());
                    // A null result means the dialog was cancelled, so the concept is left
                    // unchanged; an empty string is still applied.
                    if (aName != null) {
                        getConcept().setName(aName);
                        ControlConcept.updateConcept(getConcept());
                    }
                    break;
                }
                case TYPE_DESCRIPTION: {
                    String aDescription = JOptionPane.showInputDialog("New Dexcription ?",getConcept().getDescription());
                    if (aDescription != null) {
                        getConcept().setDescription(aDescription);
                        ControlConcept.updateConcept(getConcept());
                    }
                    break;
                }
                default:
                    // Overwrites the label text until the next update from the concept.
                    setTextHTML("type of concept cannot be changed");
                    break;
            }

        }
    }

    /**
     * Catch the moushe event when enter in the window
     */
    public void mouseEntered(MouseEvent e) {
        System.out.println("Label Concept - Mousse Entered");
    }

    /**
     * Catch the moushe event when exit the window
     */
    public void mouseExited(MouseEvent e) {
        System.out.println("Label Concept - Mousse exited");
    }

    /**
     * Catch the moushe event when a pression is realized
     */
    public void mousePressed(MouseEvent e) {
        System.out.println("Label Concept - Mousse Pressed");
    }

    /**
     * Catch the moushe event when a release is realized
     */
    public void mouseReleased(MouseEvent e) {
        System.out.println("Label Concept - Mousse Released");
    }

    /**
     * Object the label in HTML to have a multiple line with autommatic
     * privisions
     * @param aText The text to put in the label
     */
    public void setTextHTML(String aText) {
        // Wrapping in html lets Swing wrap long text over several lines; the text is not escaped,
        // so markup in it is interpreted.
        setText("<html>"+aText+"</html>");
    }


   public void actionPerformed(ActionEvent aEvent) {
        System.out.println("LabelOfConcept - Action Performed");

        // Every menu action needs a concept, so a label without one ignores the popup entirely.
        if (theConcept == null) {
            // No concept to act on
            return;
        }
        // Description
        if (aEvent.getSource() == theMenuDescription) {
            actionPerformedDescription(aEvent);
        // Disconnect
        } else if (aEvent.getSource() == theMenuDisconnect) {
            actionPerformedDisconnect(aEvent);
        // Dump
        } else if (aEvent.getSource() == theMenuDump) {
            actionPerformedDump(aEvent);
        }
    }

    /**
     * Define a new description for the concept
     * @param aEvent
     */
    public void actionPerformedDescription(ActionEvent aEvent) {
         System.out.println("LabelOfConcept - Action Performed Description");
         if (getConcept() != null) {
             String aDescription = JOptionPane.showInputDialog("Description ?",getConcept().getDescription());
             if (aDescription != null) {
                 getConcept().setDescription(aDescription);
                 // Unlike the left-click edit, this path marks the change explicitly before asking
                 // the control to propagate it.
                 getConcept().setChanged(Observable.Change.CORECHANGED, "Description");
                 ControlConcept.updateConcept(getConcept());
            }
        }
     }

    /**
     * This method try to disconnect the concept from its
     * view on gloabl idea model
     * @param aEvent
     */
    public void actionPerformedDisconnect(ActionEvent aEvent) {
         System.out.println("Label of Concept - Action Performed Disconnect from global view");
         // The link is cleared afterwards, so a second Disconnect passes null as the global view
         // concept.
         ControlConcept.separateConcepts(theGlobalViewConcept , theConcept);

         theGlobalViewConcept = null;
     }

     public void actionPerformedDump(ActionEvent aEvent) {
         System.out.println("LabelOfConcept - Action Performed Dump");
         if (getConcept() != null) {
             getConcept().dump();
         }
     }


}
