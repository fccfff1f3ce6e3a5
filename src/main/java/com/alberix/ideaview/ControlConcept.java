package com.alberix.ideaview;

import com.alberix.bmview.FrameBMCanevas;
import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.businessmodel.BusinessUniqueValueProposition;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.ideadataaccess.DAOFactory;
import com.alberix.ideadataaccess.DAOInnoConcept;
import com.alberix.ideadataaccess.DAOInnoParticle;
import com.alberix.ideadataaccess.UpdateManager;
import com.alberix.ideatool.Renderer;
import com.alberix.ideatool.RendererConnector;
import com.alberix.tool.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Close connection to RendererConcept / InnoConcept
 * All detailed pure view information are supposed to be passed as parameters to
 * new versions of the methods
 */
public class ControlConcept implements UpdateManager
{
    /**
     * Shared single thread for all timing; tasks run in order and never overlap.
     */
    static ScheduledExecutorService theServiceTime = Executors.newSingleThreadScheduledExecutor();
    boolean isAutoUpdate = true;

    /**
     * A constructor for the singleton
     */
    protected ControlConcept()
    {
    }

    /*
     * Initialization: registers as update manager and schedules the periodic alignment
     */
    public void Init()
    {
        DAOFactory.getInstance().setUpdateManager(this);

        // will call a scheduler update & aligner
        theServiceTime.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Read at run time, so toggleAutoAlignment takes effect at the next tick
                        // without rescheduling.
                        if (isAutoUpdate)
                            align();
                    }
                }
                );
            }
        }, 10000, 5000, TimeUnit.MILLISECONDS);
    }

    protected static ControlConcept theControlConcept = null;

    /**
     * @return the one and only existing instance
     */
    public static ControlConcept getInstance()     {
        // Lazy creation without synchronization; first use is expected from one thread.
        if (theControlConcept == null) {
            theControlConcept = new ControlConcept();
        }
        return theControlConcept;
    }




    // creation
    /**
     * Create a new element which is part <b>of</b> a domain
     * @param aDomain the whole
     * @return the created concept, or null if it could not be created
     */
    public static InnoConcept createConcept(InnoDomain aDomain
            ,String aName
            ,double aX, double aY
            ,Class aClass)
    {
        // create
        InnoConcept aConcept = null;
        // Exact class match only; subclasses of the listed types and other classes yield null.
        if (aClass == InnoProblem.class) {
            aConcept = new InnoProblem();
        }
        else if (aClass == InnoGoal.class) {
            aConcept = new InnoGoal();
        }
        else if (aClass == InnoSolution.class) {
            aConcept = new InnoSolution();
        }
        else if (aClass == BusinessModel.class) {
            aConcept = new BusinessModel();
        }
        else if (aClass == BusinessCustomerSegment.class) {
            aConcept = new BusinessCustomerSegment();
        }
        else if (aClass == InnoDomain.class) {
            aConcept = new InnoDomain();
        }
        else if (aClass == BusinessUniqueValueProposition.class) {
            aConcept = new BusinessUniqueValueProposition();
        }

        // make persistent and update
        if (aConcept != null) {
            aConcept.setName(aName);
            aConcept.getParticle().setPosition(aX,aY,0);
            DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();

            // set the part-whole
            aConcept.setWhole(aDomain);

            //update db
            if (!aDAO.create(aConcept)) {
                aConcept.setWhole(null);
                return null;
            }

            // update the whole
            aDomain.setChanged(Observable.Change.CORECHANGED,"AddComponent");
            aDomain.notifyObservers();
        }
        return aConcept;
    }

    /**
     * Separate 2 concepts (exist a friendship between these)
     * @param aConceptA
     * @param aConceptB
     * @return true if ok
     */
    static public boolean separateConcepts(InnoConcept aConceptA, InnoConcept aConceptB)
    {
        if ((aConceptA == null) || (aConceptB == null)) return false;

        // update the Core model onbly
        aConceptA.separateFrom(aConceptB);

        // update in db
        DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();
        aDAO.separate(aConceptA,aConceptB);

        // update in core model && view
        aConceptA.setChanged(Observable.Change.CHANGED,"LostFriend");
        aConceptB.setChanged(Observable.Change.CHANGED,"LostFriend");
        aConceptA.notifyObservers();
        aConceptB.notifyObservers();
        return true;
    }


    /**
     * Create a new friendship between two IdeaConcepts
     * @param aConceptA
     * @param aConceptB
     * @return true if ok
     */
    static public boolean connectConcepts(InnoConcept aConceptA, InnoConcept aConceptB)
    {
        if ((aConceptA == null) || (aConceptB == null)) return false;

        // update the db
        DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();
        // Here the db goes first, and on failure no notification is sent.
        if (!aDAO.createFriendship(aConceptA,aConceptB)) return false;

        // update in core model && view
        aConceptA.setChanged(Observable.Change.CHANGED,"MadeFriend");
        aConceptB.setChanged(Observable.Change.CHANGED,"MadeFriend");
        aConceptA.notifyObservers();
        aConceptB.notifyObservers();
        return true;
    }

    /**
     * Asks for a creation of a particular element which is part <b>of</b> a domain
     * @param aTypeOfConcept the fully qualified class name of the concept
     * @param aDomain
     * @param aName
     * @param aX X position
     * @param aY Y position
     * @return true if the creattion is not null
     */
    public static boolean createConceptOfType(String aTypeOfConcept, InnoDomain aDomain
            ,String aName ,double aX, double aY )
    {
        // find type
        Class aClass;
        try {
            // Any name that loads but is not a supported type still fails, via createConcept
            // returning null.
            aClass = Class.forName(aTypeOfConcept);
        } catch (ClassNotFoundException aException) {
            return false;
        }

        // create
        InnoConcept aConcept = createConcept( aDomain,aName,aX,aY,aClass);
        if (aConcept == null) return false;
        return true;
    }



    // position change
    /**
     * Asks for a position change for one renderer
     * @param aRenderer
     * @param aXPlan
     * @param aYPlan
     */
    public static void changePosition(Renderer aRenderer, double aXPlan, double aYPlan)
    {
        // Exact class test: renderers of other classes, including subclasses, are ignored.
        if (aRenderer.getClass() == RendererConcept.class)
        {
            InnoConcept aConcept = ((RendererConcept)aRenderer).getConcept();
            changePosition(aConcept,aXPlan,aYPlan);
        }
    }

    public static void changePosition(InnoConcept aConcept, double aXPlan, double aYPlan)
    {
        // update core model
        aConcept.getParticle().setPosition(aXPlan,aYPlan,0);

        // udpate db
        DAOInnoParticle aDAO = DAOFactory.getInstance().getDAOInnoParticle();
        // The particle is stored before observers run, so observers reading back the db see the
        // new position.
        aDAO.update(aConcept.getParticle());

        // notify
        aConcept.setChanged(Observable.Change.CORECHANGED,"Position");
        aConcept.notifyObservers();
    }


    //**************************** IV display detail

    /**
     * Asks for a display of the associated model detail
     * @param aRenderer
     */
    public static void showDetail(Renderer aRenderer)
    {
        if (aRenderer.getClass() != RendererConcept.class) return;

        InnoConcept aConcept = ((RendererConcept)aRenderer).getConcept();

        // Show topic
        if (aConcept.getClass() == BusinessModel.class)
        {
            FrameBMCanevas aFrame = new FrameBMCanevas();
            aFrame.setBusinessModel((BusinessModel)aConcept);
        }

        // ideation domain: db refresh
        else if (aConcept.getClass() == InnoDomain.class)
        {
            InnoDomain aDomain = (InnoDomain)aConcept;
            FrameIdea aFrame = new FrameIdea();

            // create the view
            if (!aDomain.isVisible()) {
                DAOFactory.getInstance().getDAOInnoConcept().findComponents(aDomain);
                aDomain.setVisible();
            }
            aFrame.setDomainView(aDomain);
        }
    }

    /**
     * Tries to update an IdeaConcept when its renderer data is changed
     * @param aRenderer a changed renderer
     */
    public static void updateRenderer(RendererConcept aRenderer)
    {
        // just find the concept and update its display
        updateConcept(aRenderer.getConcept());
    }

    /**
     * Tries to update an InnoConcept when it is changed.
     * <br>This method exist to give a global responsability to ControlConcept in regard
     * of creation/update even if the renderer are suppose not to be in direct connection
     * with the business concept. 
     * @param aConcept a changed Concept
     */
    public static void updateConcept(InnoConcept aConcept)
    {
        // update in db
        DAOInnoConcept aDAO = DAOFactory.getInstance().getDAOInnoConcept();
        aDAO.update(aConcept);

        // Basic notification
        aConcept.setChanged(Observable.Change.CORECHANGED,"Name");
        aConcept.notifyObservers();
    }



    //*******************************

    public static boolean completeConnnector(RendererConnector aPivotConnector, Renderer aRendererB)
    {
        // check the data conditions
        Renderer aRendererA = aPivotConnector.getRendererA();
        // Both ends must be exact RendererConcept; otherwise nothing is connected and false is
        // returned.
        if (aRendererA.getClass() != RendererConcept.class) return false;
        if (aRendererB.getClass() != RendererConcept.class) return false;

        // find the concepts
        InnoConcept aConceptA = ((RendererConcept)aRendererA).getConcept();
        InnoConcept aConceptB = ((RendererConcept)aRendererB).getConcept();

        // update the core model; a refused friendship leaves the connector incomplete
        if (!connectConcepts(aConceptA,aConceptB)) return false;

        // and the the connector
        aPivotConnector.completeRendererB(aRendererB);
        // The connector observes both concepts so a later "LostFriend" on either can remove it.
        aConceptA.addObserver(aPivotConnector);
        aConceptB.addObserver(aPivotConnector);

        // OK
        return true;
    }

    /**
     * Delete operation 
     * @param aRenderer the renderer that has to be deleted and have a corresponding concept
     * @return true if a connector was deleted
     */
    public static boolean deleteRenderer(Renderer aRenderer)
    {
        if (aRenderer == null) return false;
        DAOInnoConcept aDAOInnoConcept = DAOFactory.getInstance().getDAOInnoConcept();

        // delete a connector
        if (aRenderer.getClass() == RendererConnector.class) {
            RendererConnector aRendererConnector = (RendererConnector)aRenderer;
            // separate the connected concepts
            if (aRendererConnector.getRendererA().getClass() == RendererConcept.class) {
                RendererConcept aRendererConceptA = (RendererConcept)(aRendererConnector.getRendererA());
                RendererConcept aRendererConceptB = (RendererConcept)(aRendererConnector.getRendererB());
                separateConcepts(aRendererConceptA.getConcept(),aRendererConceptB.getConcept());
                return true;
            }
        }
        // delete an idea concept
        else if (aRenderer.getClass() == RendererConcept.class) {
            RendererConcept aRendererConcept = (RendererConcept)aRenderer;
            InnoConcept aConcept = aRendererConcept.getConcept();
            // The concept is deleted in the db before observers are told; INDELETION comes last
            // and makes each renderer remove itself from its view.
            aDAOInnoConcept.delete(aConcept);
            aConcept.separateAll();
            InnoConcept aDomain = aConcept.getWhole();
            if (aDomain != null) {
                // The whole is notified before the concept itself.
                aDomain.setChanged(Observable.Change.CHANGED,"LostComponent");
                aDomain.notifyObservers();
            }
            aConcept.setChanged(Observable.Change.INDELETION);
            aConcept.notifyObservers();
        }
        return false;
    }

    // *********************************************************************************
    // ************************** debug ***********************************************
    // *********************************************************************************

    public static void dump(RendererConcept aRendererConcept)
    {
        InnoConcept aConcept = aRendererConcept.getConcept();
        aConcept.dump();
    }


    // *********************************************************************************
    // ************************** view assisted creation *********************************
    // *********************************************************************************
    /**
     * InnoConcept to Renderer map
     * callbyView when domain view is initiated
     * @param aDomain the Domain that is the root of the components to be rendered
     * @return the coherent list or renderer to be inserted in a view
     */
    public static List<Renderer> initDomainRenderers(InnoDomain aDomain)
    {
        // the renderers are created and put to index-map
        List<Renderer> aListRenderer = new ArrayList<Renderer>();
        Map<InnoConcept,Renderer> aMapRenderer = new HashMap<InnoConcept,Renderer>();
        List<String> aListCode = new ArrayList<String>();

        // extract components from domain
        List<InnoConcept> aListConcept = aDomain.getComponents(); 

        // create the renderers and populate the map-index
        System.out.println("ControlConcept - About to Create renderers in Domain");    
        // All concept renderers are created first so the connector pass can look up both ends in
        // the map.
        for(InnoConcept aConcept : aListConcept)
        {
            Renderer aRenderer = new RendererConcept(aConcept);
            aMapRenderer.put(aConcept,aRenderer);
            aListRenderer.add(aRenderer);
        }

        // create the corresponding connectors using the index
        for(InnoConcept aConcept : aListConcept)
        {
            List<InnoConcept> aListFriends = aConcept.getFriends();
            for (InnoConcept aFriendConcept :aListFriends )
            {
                // get the purpose code to avoid multiple rendering of the same connector
                String aCode = getFriendshipCode(aConcept,aFriendConcept);

                // check if exist
                if (!aListCode.contains(aCode))
                {
                    // create the missing connector
                    RendererConnector aRendererConnector  = new RendererConnector(aMapRenderer.get(aConcept)
                            ,aMapRenderer.get(aFriendConcept));

                    // prepare the automated update of its data
                    aConcept.addObserver(aRendererConnector);
                    aFriendConcept.addObserver(aRendererConnector);

                    // add the connector in the renderer list
                    aListRenderer.add(aRendererConnector);

                    // update code
                    aListCode.add(aCode);
                }
            }
        }
        System.out.println("ControlConcept - Renderers in Domain created");      
        return aListRenderer;
    }

    // *****************************
    // ********* DAO specific
    // ****************************

    /**
     * CronTab behavior to implement a batch pull -change
     */
    public boolean pullChangeViews()
    {
        // getViewedDomains returns null, so this is the same call as align().
        return DAOFactory.getInstance().align(getViewedDomains());
    }

    /**
     * Returns the list of concept to be actualized with the ActualizeFromDB behavior
     * May be a big list....
     * @return always null for now
     */
    public List<InnoConcept> getViewedDomains()
    {
        return null;
    }

    /**
     * @return the approriate ControlCentept key, often to be used for mappings
     */
    public static String getFriendshipCode(InnoConcept aConceptA, InnoConcept aConceptB)
    {
        String aCode = null;
        // The lower id comes first, so (7,3) and (3,7) both give "[3-7]". Equal ids take the else
        // branch.
        if (aConceptA.getId() < aConceptB.getId())
        {
            aCode = new StringBuilder("[").append(aConceptA.getId()).append("-").append(aConceptB.getId()).append("]").toString() ;
        }
        else
        {
            aCode = new StringBuilder("[").append(aConceptB.getId()).append("-").append(aConceptA.getId()).append("]").toString() ;
        }
        return aCode;
    }

    /**
     * Align the db that belongs to all the updated OpenedViews
     * and to those which we have create registers.
     * Could be corruprted by updates on other instances of view
     * @return the result of the DAO alignment
     */
    public static boolean align()
    {
        return (DAOFactory.getInstance().align(null));
    }

    /*
     * @see com.alberix.ideadataaccess.UpdateManager#haveUpdated(com.alberix.idea.InnoConcept)
     */
    public boolean haveUpdated(InnoConcept aConcept) {
        System.out.println("ControlConcept Concept update");
        aConcept.setChanged(Observable.Change.CORECHANGED,"All");
        aConcept.notifyObservers();
        return false;
    }

    /*
     * @see com.alberix.ideadataaccess.UpdateManager#haveCreated(com.alberix.idea.InnoConcept)
     */
    public boolean haveCreated(InnoConcept aConcept) {
        System.out.println("ControlConcept Concept creation");
        // update the whole
        InnoDomain aDomain = (InnoDomain)aConcept.getWhole();
        if (aDomain != null)
        {
            aDomain.setChanged(Observable.Change.CORECHANGED,"AddComponent");
            aDomain.notifyObservers();
        }
        return false;
    }

    /*
     * @see com.alberix.ideadataaccess.UpdateManager#haveDeleted(com.alberix.idea.InnoConcept)
     */
    public boolean haveDeleted(InnoConcept aConcept) {
        System.out.println("ControlConcept Concept deletion");
        aConcept.setChanged(Observable.Change.INDELETION);
        aConcept.notifyObservers();
        // Deletion reports true; the other callbacks report false.
        return true;
    }
    /*
     * @see com.alberix.ideadataaccess.UpdateManager#haveConnected(com.alberix.idea.InnoConcept, com.alberix.idea.InnoConcept)
     */
    public boolean haveConnected(InnoConcept aConceptA, InnoConcept aConceptB)
    {
        System.out.println("ControlConcept Frienship creation");
        aConceptA.setChanged(Observable.Change.CHANGED,"MadeFriend");
        aConceptB.setChanged(Observable.Change.CHANGED,"MadeFriend");
        aConceptA.notifyObservers();
        aConceptB.notifyObservers();
        return false;
    }

    public boolean haveSeparated(InnoConcept aConceptA, InnoConcept aConceptB) {
        System.out.println("ControlConcept Frienship deletion");
        aConceptA.setChanged(Observable.Change.CHANGED,"LostFriend");
        aConceptB.setChanged(Observable.Change.CHANGED,"LostFriend");
        aConceptA.notifyObservers();
        aConceptB.notifyObservers();
        return false;
    }

    public void toggleAutoAlignment()
    {
        isAutoUpdate = !isAutoUpdate;
    }
}
