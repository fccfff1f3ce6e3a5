package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoDomain;

/**
 * This is the actual implementation of InnoConcept DataAccessObject based on files
 */
public class DAOInnoConceptFile extends DAOInnoConceptFileShield implements DAOInnoConcept {

    private InnoDomain theRootDomain;

    @Override
    public boolean create(InnoConcept aObject) {
        // The particle is created only when the concept itself was stored; a failed concept store
        // returns false without touching the particle.
        if(!super.create(aObject))
            return false;
        return DAOFactory.getInstance().getDAOInnoParticle().create(aObject.getParticle());
    }

    @Override
    public boolean delete(InnoConcept aObject) {
        if(!super.delete(aObject))
            return false;
        // Detach the concept from its whole only after the stored concept is deleted, so a failed
        // delete leaves the tree unchanged.
        InnoConcept aMainConcept = aObject.getWhole();
        if(aMainConcept != null)
            aMainConcept.removeComponent(aObject);
        return DAOFactory.getInstance().getDAOInnoParticle().delete(aObject.getParticle());
    }

    @Override
    public boolean update(InnoConcept aObject) {
        if(!super.update(aObject))
            return false;
        return DAOFactory.getInstance().getDAOInnoParticle().update(aObject.getParticle());
    }

    /**
     * This method create a relation between two InnoConcepts
     * @param aConceptA the concept at the origin of the relation
     * @param aConceptB the concept at the end of the relation
     * @return true if everything is OK, false otherwise
     */
    @Override
    public boolean createFriendship(InnoConcept aConceptA, InnoConcept aConceptB) {
        aConceptA.connectTo(aConceptB);
        // The link changes only the objects in memory, so alignment is requested; true is returned
        // without checking anything.
        needAlignment();
        return true;
    }
    /**
     * This method remove a relation between two InnoConcepts
     * @param aConceptA one concept implied in the relation
     * @param aConceptB the other concept
     * @return true if everything is OK, false otherwise
     */
    @Override
    public boolean separate(InnoConcept aConceptA, InnoConcept aConceptB) {
        aConceptA.separateFrom(aConceptB);
        needAlignment();
        return true;
    }

    @Override
    public boolean findComponents(InnoDomain aDomain) {
        // This only marks the domain visible; nothing is read here.
        aDomain.setVisible();
        return true;
    }

    @Override
    public InnoDomain getRootDomain() {
        return theRootDomain;
    }

    public void setRootDomain(InnoDomain aRootDomain) {
        // Decache the old tree before replacing the root so its domain and all components leave
        // the cache; passing null only clears the cache.
        if(theRootDomain != null)
            deCacheDomain(theRootDomain);
        theRootDomain = aRootDomain;
        if(aRootDomain != null)
            cacheDomain(theRootDomain);
    }

    //caches the domain and, recursively, all of its components
    private void cacheDomain(InnoDomain aDomain) {
        cache(aDomain);
        for(InnoConcept aConcept : aDomain.getComponents()) {
            // The exact class is compared, so a subclass of InnoDomain is cached as a plain
            // concept and its components are not visited.
            if(aConcept.getClass() == InnoDomain.class)
                cacheDomain((InnoDomain) aConcept);
            else
                cache(aConcept);
        }
    }

    //removes the domain and, recursively, all of its components from the cache
    private void deCacheDomain(InnoDomain aDomain) {
        deCache(aDomain);
        for(InnoConcept aConcept : aDomain.getComponents()) {
            // The same exact-class test as in cacheDomain keeps decaching symmetric with caching.
            if(aConcept.getClass() == InnoDomain.class)
                deCacheDomain((InnoDomain) aConcept);
            else
                deCache(aConcept);
        }
    }
}
