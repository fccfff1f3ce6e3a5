package com.alberix.ideadataaccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DAOFactorySQL extends DAOFactory {

	private Connection theConnection = null;
	
	protected DAOFactorySQL(){
		super();
	}

	private boolean initiateDriver(){
		boolean hasDriver = false;
		try {			
		// Loads the MySQL JDBC driver class so DriverManager can hand out mysql URLs.
		Class.forName("com.mysql.jdbc.Driver");
		System.out.println ("Driver passed");
		hasDriver = true;
		} catch (ClassNotFoundException aException) {
		System.out.println ("Driver not found !");
		}
		return hasDriver;
	}
	
	public boolean startWork(){
		// create new database connection 
		boolean isWorking = false;
		// A second call while connected returns false without reconnecting; after endWork it connects again.
		if ((theConnection == null)&&(initiateDriver())){
			try {	
				// URL is jdbc:mysql: followed by the path, a slash and the set name, so the path
				// must carry the // host part.
				theConnection = DriverManager.getConnection("jdbc:mysql:"
				   + getPath() + "/" + getSetName(), 
				   getUserName(), getPassword());
				System.out.println ("Connection passed");
				isWorking = true;
			} catch (SQLException aException){
				 theConnection = null; 
				 System.out.println ("No connection is possible to database");
			} 
		} 	
		return isWorking;
	}
	
	/**close connections, realease resources and make sure data is stored */
	public void endWork(){
		try {			
			// Nothing to close if startWork never connected.
			if (theConnection != null){
				theConnection.close();
				System.out.println ("Database connection ended");
			}
		} catch (SQLException aException){
			System.out.println ("Cannot close database connection");	
		}
		// The closed connection and the DAOs holding it are dropped, so startWork connects again.
		theConnection = null;
		theDAOInnoParticle = null;
		theDAOInnoConcept = null;
	}
	
	protected void setConnection(Connection aConnection){
		theConnection = aConnection;
	}
	
	protected Connection getConnection(){
		return theConnection;
	}
	
	/** select DAO implementation taking the concrete Factory in charge */
	public DAOInnoParticle getDAOInnoParticle(){
		if (theDAOInnoParticle == null){
			// The DAO keeps the connection present when it is first made; if that is before
			// startWork it gets null and keeps it.
			theDAOInnoParticle = new DAOInnoParticleSQL(theConnection);
		}	
		return this.theDAOInnoParticle;
	}
	
	/** select DAO implementation taking the concrete Factory in charge */
	public DAOInnoConcept getDAOInnoConcept(){
		if (theDAOInnoConcept == null){
			theDAOInnoConcept = new DAOInnoConceptSQL(theConnection);
		}
		return this.theDAOInnoConcept;
	}
}
