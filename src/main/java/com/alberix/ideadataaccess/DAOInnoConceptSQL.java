/*
 * Stores InnoConcept objects in the SQL tables concept and concept_concept_friend, and keeps one
 * loaded instance per id in a map held by this DAO. create inserts the name, reads the new row
 * back by LAST_INSERT_ID to take its generated id, fills the other columns, and stores the
 * concept's particle through the particle DAO obtained from DAOFactory. find reads a row and
 * builds the subclass named by TypeOfConcept. It then loads the particle, caches the concept and
 * loads its friendships, which may call find again for the other ends. delete removes the
 * particle, the friendships and the row, drops the cache entry and detaches the concept from its
 * parent. getRootDomain keeps a domain with id 0 in memory and fills it with the concepts whose
 * idParent is 0 the first time it is asked for.
 */
package com.alberix.ideadataaccess;

import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.businessmodel.BusinessUniqueValueProposition;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoParticle;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.tool.DAO;
import com.alberix.tool.SQLTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Every query here runs on theConnection, inherited from DAO and passed in through the
 * constructor.
 */
public class DAOInnoConceptSQL extends DAO<InnoConcept> implements DAOInnoConcept
{
	// Static definition
	public static final int		TYPE_GOAL = 1;
	/**
	 * These codes, together with TYPE_GOAL above, are what the TypeOfConcept column holds.
	 * instantiateInnoConcept turns a code into a class and getConceptType turns a class into a
	 * code, so both must change together and stored values must keep their meaning.
	 */
	public static final int		TYPE_SOLUTION = 2;
	public static final int		TYPE_PROBLEM = 3;
	public static final int		TYPE_BUSINESSMODEL = 4;
	public static final int		TYPE_CUSTOMERSEGMENT = 5;
	public static final int		TYPE_DOMAIN = 6;
	public static final int		TYPE_UNIQUEVALUEPROPOSITION = 7;
		
	// Attributes
	private Map<Integer,InnoConcept> theInnoConcepts = new HashMap<Integer,InnoConcept>();
	
	// Constructor Builders
	
	public DAOInnoConceptSQL(Connection aConnection)
	{
		super(aConnection);
	}

	//*** Public Method*** //
	// Methods for creation and update
	/**
	 * Insert an InnoConcept in the repository (if new)
	 */
	public boolean create(InnoConcept aObject)
	{
		System.out.println("DAOInnoConcept/Create - start");
		// Returns false for a null object, for one whose id is already nonzero, on any
		// SQLException, when the new row cannot be read back, or when the particle cannot be
		// stored.
		if(aObject!=null)
		{
			System.out.println("DAOInnoConcept/Create - object exists");
			if(aObject.getId()==0)
			{
				try 
				{
					System.out.println("DAOInnoConcept/Create - prepare for statement");
					// The statement must be scrollable and updatable because the row read back
					// below is edited in place through its ResultSet and then written with
					// updateRow or removed with deleteRow.
					Statement aStatement =theConnection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
					System.out.println("DAOInnoConcept/Create - statement done");
					
					// Create New Object in data base
	           		String aSQLString = SQLTool.cleanString(aObject.getName());
	           		// Only the name goes into the INSERT text, after SQLTool.cleanString.
	           		// Description, type, parent, state and particle id are set later through the
	           		// ResultSet.
	           		String aSQLQuery = "INSERT INTO concept (Name) VALUES ('"+aSQLString;
	           		aSQLQuery = aSQLQuery + "')";
	           		// Insertion request	           		
	           		System.out.println("DAOInnoConcept/Create - SQL Query to be run: "+aSQLQuery);
	           		aStatement.executeUpdate(aSQLQuery);
					System.out.println("DAOInnoConcept/Create - row inserted in concept");
	           		
	           		// ResultSet to establish id
	           		ResultSet aResultSet = aStatement.executeQuery("SELECT * FROM concept where idConcept=LAST_INSERT_ID()");
					System.out.println("DAOInnoConcept/Create - new item should be selected");
	           		// LAST_INSERT_ID is scoped to the connection, so this select sees the id
	           		// generated by the INSERT just run on theConnection.
	           		if (aResultSet.first()==false) {
						aStatement.close();
						return false;
	           		} else {
	           			// Getting and Setting Id Identification
	               		System.out.println("DAOInnoConcept/Create - new item selected");
	    				aObject.setId(aResultSet.getInt("idConcept"));
						System.out.println("DAOInnoConcept/Create - id established");
						
	    				// Filling other informations of concept
	    				aResultSet.updateString("Description", aObject.getDescription());
	    				System.out.println("DAOInnoConcept/Create - Description updated");
	    				// getConceptType gives 0 for a class it does not list, and find builds no
	    				// object for a row with type 0.
	    				aResultSet.updateInt("TypeOfConcept", getConceptType(aObject));
	    				System.out.println("DAOInnoConcept/Create - Type of concept updated");
	    				// The concept must already have a whole: getWhole() is dereferenced here,
	    				// and only SQLException is caught.
	    				aResultSet.updateInt("idParent", aObject.getWhole().getId());
	    				System.out.println("DAOInnoConcept/Create - Parent id updated"+aObject.getWhole().getId());
	    				aResultSet.updateInt("State", aObject.getState());
	    				System.out.println("DAOInnoConcept/Create - Set default state");
	    				
	    				// For Particle, object must be added to data base too
	    				InnoParticle aInnoParticle = aObject.getParticle();
	    				
	    				//Get Particle DAO and use it to add
	    		        DAOFactory aDAOFactory = DAOFactory.getInstance(); 
	    		        DAOInnoParticle aDAOInnoParticle = aDAOFactory.getDAOInnoParticle();
						System.out.println("DAOInnoConcept/Create - Prepare to add Particle");
	    				// The particle is stored first because its generated id is needed for
	    				// idParticle; if that fails, the concept row is removed and the id reset.
	    				if (aDAOInnoParticle.create(aInnoParticle))
	    				{
	    					// Particle created, id set and can now be linked to the Concept
	    					aResultSet.updateInt("idParticle", aInnoParticle.getId());
		    				// Until updateRow runs, the column updates exist only in the
		    				// ResultSet. This single write stores Description, TypeOfConcept,
		    				// idParent, State and idParticle, and only then is the object cached,
		    				// so later finds return this same instance.
		    				aResultSet.updateRow();
							System.out.println("DAOInnoConcept/Create - data updated");

							aStatement.close();
							aResultSet.close();	    					

							// Put in cache/memory
		    				cache(aObject);					
		    				
	    					return true;
	    				} else 
	    				{
	    					// Particle not created
	    					aResultSet.deleteRow();
	    					// deleteRow drops the inserted row, so the pending updates are never
	    					// written. Resetting the id to 0 makes the object count as unsaved
	    					// again, so it can be passed to create once more.
	    					aObject.setId(0);
	    					aStatement.close();
	    					aResultSet.close();	    					
	    					return false;
    					}

	           		}	                       			
				} catch (SQLException aException) {
					// An id already set on the object before the exception stays on it.
					System.out.println(aException.toString());
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean delete(InnoConcept aConcept) 
	{
		// The particle is deleted first, then the friendships, then the row. Their results are not
		// checked, and true is returned whenever no SQLException escapes, even if no concept row
		// matched.
		try 
		{
			// Starting with particule which should exists
			System.out.println("DAOInnoConcept/delete - Prepare particule deletion");
			DAOFactory aDAOFactory = DAOFactory.getInstance();
			DAOInnoParticle aDAOInnoParticle = aDAOFactory.getDAOInnoParticle();
			// aConcept must be non-null; its particle and id are read without a check.
			aDAOInnoParticle.delete(aConcept.getParticle());
			System.out.println("DAOInnoConcept/delete - particule deleted");
			
			// Manage friends and components
			System.out.println("DAOInnoConcept/delete - Prepare friendships deletion");
			deleteFriendships(aConcept);			
			System.out.println("DAOInnoConcept/delete - Prepare friendships deleted");

			// Components are not deleted here
			System.out.println("DAOInnoConcept/delete - Prepare component deletion");
			// Rows whose idParent is this concept are left in place; deleteComponents is the
			// method that deletes a domain's children.
			System.out.println("DAOInnoConcept/delete - Prepare component NOT deleted");							
			
			// Delete concept itself from database
			PreparedStatement aStatement = theConnection.prepareStatement("DELETE FROM concept WHERE idConcept = ?");
	       	aStatement.setInt(1, aConcept.getId());

    		// Execution of the query
	       	if (aStatement.executeUpdate()==0)
	       	{
	       		// When no row matched, the cache entry is kept; removeCache runs only after a real
	       		// delete.
	       		System.out.println("DAOInnoConcept/delete - No Concept deleted");
	       	} else
	       	{
	       		// Delete successful, remove from cache
        		System.out.println("DAOInnoConcept/delete - Concept deleted");
        		// Delete in cache
            	removeCache(aConcept.getId());
	       	}

	       	// Finally remove from whole if any
	    	InnoConcept aMainConcept = aConcept.getWhole();
	    	// The in-memory detach from the parent happens whether or not a row was deleted.
	    	if(aMainConcept!=null)
	    	{
	    		aMainConcept.removeComponent(aConcept);
	    	}
	    	
	    	aStatement.close();
	       	return true;
		} catch (SQLException aException) 
		{
			System.out.println(aException.toString());
			return false;
		}
	}

	/**
	 * Friendships are removed by id only, so the concept object is otherwise untouched.
	 */
	public boolean deleteFriendships(InnoConcept aConcept)
	{
		return(deleteFriendships(aConcept.getId()));
	}
	
	public boolean deleteFriendships(int aId)
	{
		try 
		{
			System.out.println("DAOInnoConcept/deleteFriendships - Prepare statement for deletion");
			// A pair is stored once, with either concept in either column (see createFriendship),
			// so both columns must be cleared.
			PreparedStatement aStatement = theConnection.prepareStatement("DELETE FROM concept_concept_friend WHERE idConceptA = ?");
	       	aStatement.setInt(1, aId);
	       	aStatement.executeUpdate();
	       	aStatement.close();
	       	
	       	aStatement = theConnection.prepareStatement("DELETE FROM concept_concept_friend WHERE idConceptB = ?");
	       	aStatement.setInt(1, aId);
	       	aStatement.executeUpdate();

	       	
	    	System.out.println("DAOInnoConcept/deleteFriendships - Concepts separated");
	    	aStatement.close();
	    	
	       	// True also when the concept had no friendships.
	       	return true;
		} catch (SQLException aException) 
		{
			System.out.println(aException.toString());
			return false;
		}
	}

	/**
	 * Every pass reruns the same query and deletes the first component found through delete,
	 * until the domain has none.
	 */
	public boolean deleteComponents(InnoDomain aDomain)
	{
		try 
		{
			// Use current known connection
			System.out.println("DAOInnoConcept/deleteComponents - Prepare statement for deletion");
			// Read-only access is enough because each pass runs a fresh query. Re-executing the
			// same Statement closes the ResultSet from the previous pass.
			Statement aStatement = theConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			System.out.println("DAOInnoConcept/deleteComponents - statement done : "+(aStatement != null));
			System.out.println("DAOInnoConcept/deleteComponents - start");

			// Query the components of the domain until none is left
			Boolean aHasNext = true;
			ResultSet aResultSet;
			do 
			{
				System.out.println("DAOInnoConcept/deleteComponents - before Query : All components");
				// aDomain must be non-null. The query is rerun after each delete because delete
				// changes the table. For example, with three children there are four queries and
				// three deletes, and the fourth query returns no row. Each child is loaded through
				// find, so a cached instance is reused.
				aResultSet = aStatement.executeQuery("SELECT * FROM concept WHERE idParent="+aDomain.getId());
				System.out.println("DAOInnoConcept/deleteComponents - component selection done in base");
				if (aResultSet.first()==true) {
					// Getting Id Identification and deleting that component
					delete(find(aResultSet.getInt("idConcept")));
				} else {
					aHasNext = false;
				}	           		

			} while (aHasNext);
			aStatement.close();
    		aResultSet.close();

			System.out.println("DAOInnoConcept/deleteComponents - friends connected");
			// Only direct children are removed this way; delete leaves their own children and the
			// domain's own row in place.
			return true;
		} catch (SQLException aException) {
			System.out.println(aException.toString());
			return false;
		}
	}
	
	/**
	 * Update InnoConcept in the repository (if exists)
	 */
	public boolean update(InnoConcept aObject)
	{
		System.out.println("DAOInnoConcept/Update - start");
		if(aObject!=null)
		{
			System.out.println("DAOInnoConcept/Update - object exists");
			// Id 0 marks an object that create has not stored, so such an object is refused. Only
			// Name, Description and State are written; type, parent and particle keep their stored
			// values. True is returned even when no row has that id.
			if(aObject.getId()!=0)
			{
				try 
				{
					System.out.println("DAOInnoConcept/Update - id is not null");
					PreparedStatement aStatement = theConnection.prepareStatement("UPDATE concept SET Name = ?, Description = ?, State = ? WHERE idConcept = ?");
		           	aStatement.setString(1, aObject.getName());
		           	aStatement.setString(2, aObject.getDescription());
		           	aStatement.setInt(3, aObject.getState());

		           	aStatement.setInt(4, aObject.getId());
		           	aStatement.executeUpdate();
		           	
					System.out.println("DAOInnoConcept/Update - row updated in concept");
		    		aStatement.close();

		           	return true;
				} catch (SQLException aException) 
				{
					System.out.println(aException.toString());
					return false;
				}
			} else 
			{
				return false;
			}
		} else 
		{
			return false;
		}
	}

	//Methods for managing connections
	public boolean createFriendship(InnoConcept aConceptA, InnoConcept aConceptB)
	{
		System.out.println("DAOInnoConcept/update friends - start");
		if(aConceptA!=null && aConceptB!=null)
		{
			System.out.println("DAOInnoConcept/create friendship - object exists");
			// Both concepts must already be stored, since a zero id would make the friend row
			// point at no concept row.
			if(aConceptA.getId()!=0 && aConceptB.getId()!=0)
			{
				try 
				{					
					ResultSet aResultSet;
					
					// Use current known connection
					System.out.println("DAOInnoConcept/create friendship - prepare for statement");
					// The ids are integers concatenated into the SQL, and the same statement is
					// reused for both lookups and the insert.
					Statement aStatement = theConnection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
					System.out.println("DAOInnoConcept/create friendship - statement done");
		           		
		           	// Check if connection not already existing in that way
		       		// Get list of friends for current Concept  
	           		aResultSet = aStatement.executeQuery("SELECT * FROM concept_concept_friend WHERE idConceptA="+aConceptA.getId()+" AND idConceptB="+aConceptB.getId());
					System.out.println("DAOInnoConcept/create friendship - friend relationship AB selection done in base");

	           		// The pair is checked in both orders because it is stored only once. If it
	           		// exists either way, true is returned without touching the in-memory links.
	           		// For example, with row (7,3) present, calling with A=3 and B=7 misses here
	           		// and hits on the second check.
	           		if (aResultSet.first()==true) {
						System.out.println("DAOInnoConcept/create friendship - friendship already in dase");
						aStatement.close();
	           			return true;
	           		}
	           		
		           	// Check if connection not already existing in the other way
	           		aResultSet = aStatement.executeQuery("SELECT * FROM concept_concept_friend WHERE idConceptA="+aConceptB.getId()+" AND idConceptB="+aConceptA.getId());
					System.out.println("DAOInnoConcept/create friendship - friend relationship BA selection done in base");

	           		if (aResultSet.first()==true) {
						System.out.println("DAOInnoConcept/create friendship - friendship already in dase");
						aStatement.close();
	           			return true;
	           		}
	           		
					//Create connection
		           	aStatement.executeUpdate("INSERT INTO concept_concept_friend (idConceptA, idConceptB) VALUES ("+aConceptA.getId()+","+aConceptB.getId()+")");

			        // Update in memory structure too
			        aConceptA.connectTo(aConceptB);
			        
		        	// By this point the row exists; the in-memory link is made by A's connectTo
		        	// with B only after the insert succeeded.
		        	System.out.println("DAOInnoConcept/create friendship - friendship created in base");					
		           	aStatement.close();
		    		aResultSet.close();
		           	return true;
				} catch (SQLException aException) 
				{
					System.out.println(aException.toString());
					return false;
				}
			} else 
			{
				return false;
			}
		} else 
		{
			return false;
		}
	}

	public boolean separate(InnoConcept aConceptA, InnoConcept aConceptB)
	{
		
		try 
		{
			System.out.println("DAOInnoConcept/separate - Prepare statement for deletion");
			// The order (A,B) is tried first, then (B,A) if nothing was deleted. False means
			// neither order existed, and the in-memory links are left unchanged. Neither concept
			// may be null.
			PreparedStatement aStatement = theConnection.prepareStatement("DELETE FROM concept_concept_friend WHERE idConceptA = ? AND idConceptB = ? ");
	       	aStatement.setInt(1, aConceptA.getId());
	       	aStatement.setInt(2, aConceptB.getId());
	       	
	       	// Chek deletion has exists
        	if (aStatement.executeUpdate()==0)
        	{
        		// Deletion concerned nos lines, try the other way
        		aStatement.close();
        		aStatement = theConnection.prepareStatement("DELETE FROM concept_concept_friend WHERE idConceptA = ? AND idConceptB = ? ");
        		aStatement.setInt(1, aConceptB.getId());
        		aStatement.setInt(2, aConceptA.getId());
	           	// Chek deletion has exists other way
	        	if (aStatement.executeUpdate()==0)
	        	{
		        	// The two concepts are not friends
	        		aStatement.close();
	        		return false;
	        	}
        	}
			
			// Remove the friendship in dynamic memory
			aConceptA.separateFrom(aConceptB);
			
	    	// separateFrom has just run on A, and only after a row was actually removed.
	    	System.out.println("DAOInnoConcept/separate - Concepts separated");
	    	aStatement.close();

        	return true;
		} catch (SQLException aException) 
		{
			System.out.println(aException.toString());
			return false;
		}
	}
		
	//Methods for searching
	public boolean findFriends(InnoConcept aConcept)
	{
		if(aConcept==null) {
			System.out.println("DAOInnoConcept/find friends - concept is not existing");
			return false;
		}
		
		try 
		{
			System.out.println("DAOInnoConcept/find friends - prepare for statement");
			Statement aStatement =theConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			System.out.println("DAOInnoConcept/find friends - statement done : "+(aStatement != null));
			System.out.println("DAOInnoConcept/find friends - start");

			System.out.println("DAOInnoConcept/find friends - before Query : Concept friend");
			// Selects every pair that names this concept in either column.
			ResultSet aResultSet = aStatement.executeQuery("SELECT * FROM concept_concept_friend WHERE idConceptA="+aConcept.getId()+" OR idConceptB="+aConcept.getId());
			System.out.println("DAOInnoConcept/find friends - friend relationship selection done in base");
			
       		// Both ends are resolved through find, which returns the cached instance when there is
       		// one. An uncached end is loaded, and that runs findFriends for it in turn. A missing
       		// row makes find return null.
       		while (aResultSet.next()) 
       		{	           		
				// Getting Id Identification for both concepts
				int idA=aResultSet.getInt("idConceptA");
				int idB=aResultSet.getInt("idConceptB");
				System.out.println("DAOInnoConcept/find friends - IdA:" + idA +" / IdB: "+idB);

				// Get concept for IdA
				InnoConcept aConceptA = find(idA);
				// Get concept for IdB
				InnoConcept aConceptB = find(idB);
								
		        // Update	        
		        aConceptA.connectTo(aConceptB);
       		}
			aStatement.close();
    		aResultSet.close();
			System.out.println("DAOInnoConcept/find friends - friends connected");
        	
			return true;
		} catch (SQLException aException) 
		{
			System.out.println(aException.toString());
			return false;
		}
	}

	public boolean findComponents(InnoDomain aDomain)
	{
		if(aDomain==null) {
			System.out.println("DAOInnoConcept/find components - domain is not existing");
			return false;
		}
		
		try 
		{
			System.out.println("DAOInnoConcept/find components - prepare for statement");
			Statement aStatement =theConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			System.out.println("DAOInnoConcept/find components - statement done : "+(aStatement != null));
			System.out.println("DAOInnoConcept/find components - start");

			System.out.println("DAOInnoConcept/find components - before Query : All friends");
			// Only direct children are selected, by idParent; for the root domain this is every
			// row with idParent 0.
			ResultSet aResultSet = aStatement.executeQuery("SELECT * FROM concept WHERE idParent="+aDomain.getId());
			System.out.println("DAOInnoConcept/find components - component selection done in base");
			
       		while (aResultSet.next()) 
       		{	           		
				// Getting Id Identification
				int idComponent=aResultSet.getInt("idConcept");
				System.out.println("DAOInnoConcept/find components - IdComponnt:" + idComponent);

				// Get concept for current IdComponant
				InnoConcept aConcept = find(idComponent);
				          
		        // Add the concept as component of the domain
				aDomain.addComponent(aConcept);
       		}
			aStatement.close();
    		aResultSet.close();

    		// Mark domain as visible
    		aDomain.setVisible();
			// setVisible has just marked the domain as loaded; getRootDomain checks isVisible to
			// skip this query on later calls.
			System.out.println("DAOInnoConcept/find components - components added");
        	
			return true;
		} catch (SQLException aException) 
		{
			System.out.println(aException.toString());
			return false;
		}	}
		
	public InnoConcept find(int anId)
	{
		InnoConcept aConcept =null;
		
		// Check if not present is cache/memory
		aConcept = findCache(anId);
		if(aConcept!=null)
		{
			System.out.println("DAOInnoConcept/find with id - Concept in Cache");
			return aConcept;
		}
		
		// Not present in cache/memory, must use database
		try 
		{
			// Use current known connection
			System.out.println("DAOInnoConcept/find with id - prepare for statement");
			Statement aStatement =theConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			System.out.println("DAOInnoConcept/find with id - statement done : "+(aStatement != null));

			System.out.println("DAOInnoConcept/find with id - before Query : Concept with id");
			// The id is an int concatenated into the query.
			ResultSet aResultSet = aStatement.executeQuery("SELECT * FROM concept WHERE idConcept="+anId);
			System.out.println("DAOInnoConcept/find with id - component selection done in base");
			if (aResultSet.first()==true) {
				// Particle DAO used to load the particle of the concept
				DAOFactory aDAOFactory = DAOFactory.getInstance();
				DAOInnoParticle aDAOInnoParticle = aDAOFactory.getDAOInnoParticle();
	    		// TypeOfConcept picks the subclass. An unknown code, such as the 0 that
	    		// getConceptType gives for an unlisted class, yields null, and then nothing is
	    		// cached and null is returned.
	    		int aTypeOfConcept = aResultSet.getInt("TypeOfConcept");

				// Getting Id Identification
	    		int aIdConcept=aResultSet.getInt("idConcept");

				// Get concept for current IdConcept
				aConcept = instantiateInnoConcept(aTypeOfConcept,aIdConcept);
				
				if (aConcept!=null)
				{
					// Setting information in concept
					String aName = aResultSet.getString("Name");
					aConcept.setName(aName);
					String aDescription = aResultSet.getString("Description");
					aConcept.setDescription(aDescription);
					int aState = aResultSet.getInt("State");
					aConcept.setState(aState);

					// Managing particle also
					int aIdParticle=aResultSet.getInt("idParticle");
					// The particle id comes from the row, and the particle DAO then fills that
					// particle object in place. This relies on a new concept already holding a
					// particle.
					aConcept.getParticle().setId(aIdParticle);
					aDAOInnoParticle.find(aConcept.getParticle());

					// Finally issuing some printing
					System.out.println(" [Concept] "+aName+" - "+aDescription);
					
					// Finally caché it
					cache(aConcept);
					
					// Load friends after caché to avoid looping and re-creation of multiple instance
					findFriends(aConcept);
				} else			
				{
					System.out.println("DAOInnoConcept/find with id - problem with concept creation: "+aIdConcept+" of Type "+aTypeOfConcept);			
				}
			} else {
				System.out.println("DAOInnoConcept/find with id - concept not found creation: "+anId);								
			}
 			
			// Both the found and not-found paths reach this close; the result is null when no row
			// matched.
			aStatement.close();
    		aResultSet.close();

			System.out.println("DAOInnoConcept/find with id - friends connected");
        	
			return aConcept;
		} catch (SQLException aException) 
		{
			System.out.println(aException.toString());
			// On an SQL error, null is returned as it is when the row is missing.
			return null;
		}
	}
	
	public InnoDomain getRootDomain()
	{
		// Id 0 is the value create treats as unsaved, so this domain is never written to the
		// database. It lives only in the cache, and the concepts with idParent 0 are its
		// components.
		InnoDomain aRootDomain = (InnoDomain) findCache(0);
		if (aRootDomain==null)
		{
			// Not existing must be created
			aRootDomain = (InnoDomain) instantiateInnoConcept(TYPE_DOMAIN,0);
			aRootDomain.setName("Root");
			cache(aRootDomain);
		}
		
		// If not visible, must be looaded from database
		if(!aRootDomain.isVisible())
		{
			// Components are loaded only once: findComponents marks the domain visible, and later
			// calls return the cached domain directly.
			findComponents(aRootDomain);
		}
		return aRootDomain;
	}

	//*** Private Method*** //
	private InnoConcept instantiateInnoConcept(int aTypeOfConcept, int anId)
	{
		InnoConcept aConcept=null;
		
		// Builds an empty object of the class matching the code, with no database access; for an
		// unknown code it returns null and no id is set.
		switch (aTypeOfConcept)
		{
			case TYPE_GOAL: 
			{
				aConcept = new InnoGoal();
				break;
			}
			case TYPE_SOLUTION:
			{
				aConcept = new InnoSolution();
				break;
			}
			case TYPE_PROBLEM: 
			{
				aConcept = new InnoProblem();
				break;
			}
			case TYPE_BUSINESSMODEL: 
			{
				aConcept = new BusinessModel();
				break;
			}	
			case TYPE_CUSTOMERSEGMENT: 
			{
				aConcept = new BusinessCustomerSegment();
				break;
			}	
			case TYPE_DOMAIN: 
			{
				aConcept = new InnoDomain();
				break;
			}
			case TYPE_UNIQUEVALUEPROPOSITION:
			{
				aConcept = new BusinessUniqueValueProposition();
				break;
			}
			default : 
			{
				// Unknown type: no concept created
			}
		}
		// Set id
		if (aConcept!=null)
		{
			aConcept.setId(anId);
		}
		
	    return aConcept;
	}
		
	private int getConceptType(InnoConcept anInnoConcept)
	{
		// Exact class comparison: a subclass of one of these classes matches none of them and gets
		// 0.
		if (anInnoConcept.getClass() == InnoGoal.class)
		{
			return TYPE_GOAL;
		}
		if (anInnoConcept.getClass() == InnoSolution.class)
		{
			return TYPE_SOLUTION;
		}
		if (anInnoConcept.getClass() == InnoProblem.class)
		{
			return TYPE_PROBLEM;
		}
		if (anInnoConcept.getClass() == BusinessModel.class)
		{
			return TYPE_BUSINESSMODEL;
		}
		if (anInnoConcept.getClass() == BusinessCustomerSegment.class)
		{
			return TYPE_CUSTOMERSEGMENT;
		}
		if (anInnoConcept.getClass() == InnoDomain.class)
		{
			return TYPE_DOMAIN;
		}
		if (anInnoConcept.getClass() == BusinessUniqueValueProposition.class)
		{
			return TYPE_UNIQUEVALUEPROPOSITION;
		}
		return 0;
	}
	
	//Methods for use of memory cache
	protected InnoConcept findCache(int anId)
	{
		// Lookups are by id in a map held by this DAO instance; null means the concept is not
		// loaded here.
		return theInnoConcepts.get(anId);
	}
	
	protected InnoConcept removeCache(int anId)
	{
		// Returns the removed concept, or null if that id was not cached.
		return theInnoConcepts.remove(anId);
	}

	protected void cache(InnoConcept anInnoConcept)
	{
		// The concept is keyed by its current id, so it must be called after the id is set. A
		// concept cached while its id is still 0 would replace the root domain's entry.
		theInnoConcepts.put(anInnoConcept.getId(), anInnoConcept);
	}

}
