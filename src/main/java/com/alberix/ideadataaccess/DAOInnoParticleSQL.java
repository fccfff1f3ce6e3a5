package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;
import com.alberix.tool.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implement the interface DAOInnoParticle for the particles managed by INNOSPHERA.
 * Use JDBC connection to SQL to transfer data.
 * 
 *
 */
public class DAOInnoParticleSQL extends DAO<InnoParticle> implements DAOInnoParticle {


	/**
	 * Instantiate a DAOInnoParticleSQL from a JDBC connection
	 */
	public DAOInnoParticleSQL (Connection aConnection) {
		super(aConnection);
	}
	
	/**
	 * Create a row in the database corresponding to the particle aObject
	 */
	public boolean create(InnoParticle aObject) {
		System.out.println("DAOInnoParticle/Create - start");
		// We check that the object exist
		if (aObject != null) {
			System.out.println("DAOInnoParticle/Create - object exists");
			// Only particles with id 0 are inserted; the database assigns the id read back below.
			if (aObject.getId() == 0) {
				try {
					System.out.println("DAOInnoParticle/Create - id is null");
					// Prepare an insert statement
					Statement aStatement = theConnection.createStatement( ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE );   
					 // Values are joined into the SQL text as quoted strings, so the column types
					 // must accept them.
					 String query = "INSERT INTO particle (Charge,Mass,PositionX,PositionY,PositionZ) VALUES ('"+aObject.getCharge()+"','"+aObject.getMass()+"','"+aObject.getX()+"','"+aObject.getY()+"','"+aObject.getZ()+"')"; 
					aStatement.executeUpdate(query); 
					System.out.println("DAOInnoParticle/Create - row inserted in particle");
					// We get the Id of the row inserted
					String newItemQuery = "SELECT * FROM particle where idParticle=LAST_INSERT_ID()";
		            ResultSet aResultSet = aStatement.executeQuery(newItemQuery);
		            System.out.println("DAOInnoParticule/Create - new item should be selected");
		            // first() needs the scrollable result type requested when the statement was
		            // created.
		            if (aResultSet.first()) {
		            	aObject.setId(aResultSet.getInt("idParticle"));
			            System.out.println("DAOInnoParticule/Create - id fetched");
			            aStatement.close();
			            aResultSet.close();
					} else {
						aStatement.close();
			            aResultSet.close();
						// The row may have been inserted even though no id could be read back, so
						// the particle keeps id 0.
						return false;
					}
				} catch (SQLException aException) {
					System.out.println(aException.toString());
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Delete the particle aObject from the database.
	 */
	public boolean delete(InnoParticle aObject) {
		// A null aObject throws NullPointerException here, as it is outside the try.
		try {
			// Prepare a deleting statement
			System.out.println("DAOInnoParticule/delete - Prepare statement for deletion");
			PreparedStatement aStatement = theConnection.prepareStatement("DELETE FROM particle WHERE idParticle = ?");
			// we use the id of the particle for deletion
			aStatement.setInt(1, aObject.getId());
			// we execute the statement
			aStatement.executeUpdate();
			System.out.println("DAOInnoParticule/deleteFriendships - Concepts deleted");
			aStatement.close();
		} catch (SQLException aException) {
			System.out.println( aException.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Update the row of the database corresponding to the particle aObject
	 */
	public boolean update(InnoParticle aObject) {
		System.out.println("DAOInnoParticle/Update - start");
		// We check that the object exist
		if (aObject != null) {
			System.out.println("DAOInnoParticle/Update - object exists");
			// Id 0 means the particle was never stored, so there is no row to update.
			if (aObject.getId() != 0) {
				try {
					System.out.println("DAOInnoParticle/Update - id is not null");
					// Prepare an update statement
					PreparedStatement aStatement = theConnection.prepareStatement("UPDATE particle SET Charge = ?, Mass = ?, PositionX = ?, PositionY = ?, PositionZ = ? WHERE idParticle = ?");
					aStatement.setDouble(1, aObject.getCharge());
					aStatement.setDouble(2, aObject.getMass());
					aStatement.setDouble(3, aObject.getX());
					aStatement.setDouble(4, aObject.getY());
					aStatement.setDouble(5, aObject.getZ());
					aStatement.setInt(6, aObject.getId());
					// The number of rows affected is ignored, so an id with no row still returns
					// true.
					aStatement.executeUpdate();
					System.out.println("DAOInnoParticle/Update - row updated in particle");
					aStatement.close();
				} catch (SQLException aException) {
					System.out.println( aException.toString());
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Finding a particule by id is not supported by this implementation.
	 * 
	 * @param aId
	 * 		The id of the particule to search
	 * 
	 * @return
	 * 		Always null.
	 */
	public InnoParticle find(int aId) {
		return null;
	}
	
	/**
	 * Find a particle with a given id in a database.
	 * If no row matches, the particle gets a default position.
	 * 
	 * @param aParticle
	 * 		The object to update with the particle found
	 * @return
	 * 		False if the query failed, true otherwise
	 */
	public boolean find(InnoParticle aParticle) {
		// Creatting the query according to the given id
		String aQuery = "SELECT * FROM particle WHERE idParticle="+aParticle.getId();

		try {
			Statement aStatement = theConnection.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );     
            ResultSet aResultSet = aStatement.executeQuery(aQuery);
            if (aResultSet.first()) {
            	System.out.println("Particule found");
                Double aX = aResultSet.getDouble("PositionX");
                Double aY = aResultSet.getDouble("PositionY");
                Double aZ = aResultSet.getDouble("PositionZ");
                Double aCharge = aResultSet.getDouble("Charge");
                Double aMass = aResultSet.getDouble("Mass");
            	aParticle.setPosition(aX,aY,aZ);            	
            	aParticle.setMass(aMass);
            	aParticle.setCharge(aCharge);
            	System.out.println("X: "+aX+" Y: "+aY+" Z: "+aZ);
            } else {
            	// A missing row is not an error: the particle gets position (50, 50, 0) and true
            	// is returned. Charge and mass keep their previous values.
            	aParticle.setPosition(50,50,0);
            }
            aStatement.close();
            aResultSet.close();
		} catch (SQLException aException) {
			// On a query failure the particle gets the same default position, but false is
			// returned.
			aParticle.setPosition(50,50,0);
			return false;
		}
		return true;
	}
}
