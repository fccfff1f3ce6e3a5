/*
 * Saves and loads the whole concept tree as one Java-serialized InnoDomain in the file named by
 * getSetName(). startWork and endWork both go through align. When the concept DAO has no root
 * domain yet, align reads the file. Otherwise it rewrites the file, but only if either DAO reports
 * isAlignmentNeeded. The DAOs are built on first request and cached in the inherited fields, and
 * align casts them back to their file implementations.
 */
package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/** Allow to retrieve, update, create ... ideas from a file data access */
public class DAOFactoryFile extends DAOFactory {
	protected DAOFactoryFile(){
		super();
	}

	/**
	 * The first call finds no root domain, so this loads the file, or creates an empty root if the
	 * file does not exist.
	 */
	public boolean startWork(){
		return align(null);
	}
	
	/**
	 * Failure is only printed; callers get no return value.
	 */
	public void endWork(){
		if (!align(null)){
			System.out.println("DAOFactoryFile/endWork - changes could not be written to "+getSetName());
		}
	}
	
	
	
	public DAOInnoParticle getDAOInnoParticle(){
		if (theDAOInnoParticle == null){
			theDAOInnoParticle = new DAOInnoParticleFile();
		}	
		return theDAOInnoParticle;
	}
	
	public DAOInnoConcept getDAOInnoConcept(){
		if (theDAOInnoConcept == null){
			theDAOInnoConcept = new DAOInnoConceptFile();
		}
		return theDAOInnoConcept;
	}
	
	/**
	 * to retrieve from file or flush ideas from the set of viewe
	 * 
	 * @return boolean true if operation ok
	 */
	public boolean align(List<InnoConcept> aListOfViews){
		DAOInnoConceptFile aDAOInnoConcept = (DAOInnoConceptFile) this.getDAOInnoConcept();
		DAOInnoParticleFile aDAOInnoParticle = (DAOInnoParticleFile) this.getDAOInnoParticle();
		// The aListOfViews argument plays no part in the choice. Only the root domain and the two
		// DAOs' alignment flags decide between reading, writing and doing nothing.
		if (aDAOInnoConcept.getRootDomain() == null){  
			return retrieve();
		} else if (aDAOInnoConcept.isAlignmentNeeded() || aDAOInnoParticle.isAlignmentNeeded()){
			return flush();
		} else {
			return true;
		}
	}
	
	/** method to read the object from the current file */
	private boolean retrieve(){
		DAOInnoConcept aDAOInnoConcept = getDAOInnoConcept();
		InnoDomain aRootDomain = null;
		ObjectInputStream aFlow = null;
		
		try {
            // setRootDomain is reached only after readObject succeeds, so a failed read leaves the
            // previous root, or none, in place.
            aFlow = new ObjectInputStream(
                	new FileInputStream(getSetName()));
            aRootDomain = (InnoDomain) aFlow.readObject();
            ((DAOInnoConceptFile) aDAOInnoConcept).setRootDomain(aRootDomain);
            aFlow.close();
        } catch (FileNotFoundException aException) {
            // A missing file counts as an empty set: a new root with id 0 is installed and
            // retrieve returns true, so the next flush creates the file.
            aRootDomain = new InnoDomain();
            aRootDomain.setId(0);
            ((DAOInnoConceptFile) aDAOInnoConcept).setRootDomain(aRootDomain);
        } catch (EOFException e) {
			// An empty or truncated file ends here with false and no root domain installed.
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			try {
				if (aFlow != null){ 
					aFlow.close();
				}
				return false;
			} catch (IOException aExecption){
				return false;
			}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		return true;
	}
	
	private boolean flush(){
		DAOInnoConcept aDAOInnoConcept = getDAOInnoConcept();
	    try {
		    // FileOutputStream truncates any existing file, so after a successful flush the file
		    // holds only the current root domain.
		    ObjectOutputStream aFlow = new ObjectOutputStream(
	        		new FileOutputStream(getSetName()));
			aFlow.writeObject(aDAOInnoConcept.getRootDomain());
			aFlow.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
