package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;

import java.util.List;

/**
 * Base factory of the data access objects managing the collection of lazy views
 * maintained by the application. The concrete implementation is chosen by the
 * persistence mode, see constants. */
public class DAOFactory {
	/**
	 * Persistence modes read by adaptPersistence; any value outside 1..3 falls to the default
	 * branch and yields no instance.
	 */
	public static final int NOPERSISTENCE = 0;
	public static final int SQL = 1;
	public static final int FILE = 2;
	public static final int PHPENCAPSULATION = 3;
	
	/**
	 * Created lazily on the first getInstance call; later changes of the persistence mode do not
	 * replace it.
	 */
	private static DAOFactory theInstance = null;
	
	protected DAOInnoParticle theDAOInnoParticle = null;
	protected DAOInnoConcept theDAOInnoConcept = null;
	protected UpdateManager theUpdateManager = null;
	
	/**
	 * Must be set through setPersistence before the first getInstance call to have any effect.
	 */
	private static int thePersistenceMode = NOPERSISTENCE;

	private String thePath; 
	private String theUserName;
	private String thePassword;
    /** normally the name of data base set of views, but also the file name in this 
	 * implementation */
	private String theSetName;
	
	protected DAOFactory(){
	}
	
	/****************************public interface**********************************/
	
	/** open connections with the database, files and prepare data access, return 
	 * true if it is connected. To be overriden */
	public boolean startWork(){
		// to be overriden
		return false;
	}
	
	/**close connections, realease resources and make sure data is stored */
	public void endWork(){
	    // to be overriden
	}
	
	/** return false if error. It makes sure that the client set of views is 
	 * aligned on the last server update. To be overriden*/
	public boolean align(List<InnoConcept> aList){
		// Base answer is a failure, so a factory that does not override align reports it cannot
		// align.
		return false;
	}
	
	/***************public service methods DAOFactory **************************/
	public static DAOFactory getInstance(){
		// Not synchronized: two threads calling this at the same time can each build an instance.
		if (theInstance == null){
			// In NOPERSISTENCE mode the instance stays null, so every call retries and returns
			// null.
			adaptPersistence();
		}
		return theInstance;
	}
		
	/**
	 * The base getters return whatever a subclass or caller stored, possibly null; subclasses
	 * override them to create their own DAO lazily.
	 */
	public DAOInnoParticle getDAOInnoParticle(){
		return theDAOInnoParticle;
	}
	
	
	public DAOInnoConcept getDAOInnoConcept(){
		return theDAOInnoConcept;
	}
		
	public UpdateManager getUpdateManager(){
		return theUpdateManager;
	}
	
	public void setUpdateManager(UpdateManager aUpdateManager){
		theUpdateManager = aUpdateManager;
		return;
	}
	
	/** define the type of persistence used to create the DAO objects, see 
	 * constants. */
	public static void setPersistence(int aPersistenceMode){
		// Only affects the factory if called before the singleton exists.
		thePersistenceMode = aPersistenceMode;
	}
	
	/***************************protected **********************/
	private static void adaptPersistence(){
		// Picks the concrete factory from the mode; unknown modes leave theInstance null.
		switch (thePersistenceMode) {
		case SQL: 
			theInstance = new DAOFactorySQL();
			break;
		case FILE:
			theInstance = new DAOFactoryFile();
			break;
		case PHPENCAPSULATION:
			theInstance = new DAOFactoryPhpXML();
			break;
		case NOPERSISTENCE:
		default:
			theInstance = null;
			break;
		}
	}


	/***********************getters setters ****************************/
	public void setPath(String aPath){
		thePath = aPath;
	}
	
	public String getPath(){
		return thePath;
	}
	
	public void setUserName(String aUserName){
		theUserName = aUserName;
	}
	
	public String getUserName(){
		return theUserName;
	}

	public void setPassword(String aPassword){
		thePassword = aPassword;
	}
	
	public String getPassword(){
		return thePassword;
	}
	
	public void setSetName(String aSetName){
		theSetName = aSetName;
	}
	
	public String getSetName(){
		return theSetName;
	}
}
