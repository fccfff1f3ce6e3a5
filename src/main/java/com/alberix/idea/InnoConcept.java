package com.alberix.idea;

import com.alberix.tool.Identifiable;
import com.alberix.tool.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base concept with one optional parent (theWhole), children keyed by id, and a symmetric friend
 * list.
 */
public abstract class InnoConcept extends Observable implements Serializable,Identifiable {

	/*
	 * A concept is the idea of the system and the relationship to one concept to another.
	 * For example the Chair is the concept of a seat and legs that permit to 
	 * seat on.
	 * A concept is a notion of what something "is" and it will hold several instances 
	 * that can be differentiated
	 * In the case of  people, you'll have precise detail in their integration 
	 * of the concept.
	 * A concept usually doesn't have any external requirement.
	 */
	
	/**
	 * Graph is used in this class to inter-link every business concept declared in
	 * the InnoConcept hierarchy !
	 * - Neocata - a graph database (set of nodes and relations)
	 * - CiteSeer - a citation index (set of documents and citations) 
	 * - Google+ - a social network (set of people and relations)
	 */
	private InnoConcept theWhole= null;
	/**
	 * Keyed by child id, so two children with the same id replace each other; ids default to 0.
	 */
	private Map<Integer,InnoConcept> theComponents= new HashMap<Integer,InnoConcept>();
	private List<InnoConcept> theFriends= new ArrayList<InnoConcept>();

	private InnoParticle theParticle;
	
	private String theName = "";
	private String theDescription = "";
	
	/* Used as Hash index in memory ... */
	private int theUniqueId = 0;
	
	/**
	 * Holds one of the constants below; setState does not check the range.
	 */
	private int theState = NEUTRAL;	
	public static final int NEUTRAL = 0;
	public static final int PLANNED= 1;
	public static final int INPROGRESS_0 = 2;
	public static final int INPROGRESS_25 = 3;
	public static final int INPROGRESS_50 = 4;
	public static final int INPROGRESS_75 = 5;
	public static final int INPROGRESS_100 = 6;
	public static final int IDLED = 7;
	public static final int SINEDIE = 8;
	public static final int CLOSED = 9;
	public static final int CANCELED = 10;
	public static final int WARNING = 11;
	public static final int CRITICAL = 12;

	@Override
	public void setId(int aUniqueId) {
		// When an id changes, the parent must re-key its map, or lookups by the new id would miss
		// this child.
		if(aUniqueId==theUniqueId)
			return;
		int aOldId=theUniqueId;
		theUniqueId = aUniqueId;
		if(theWhole!=null)
			theWhole.changeComponentId(this,aOldId);
	}
	
	@Override
	public int getId() {
		return theUniqueId;
	}
	
	protected void changeComponentId(InnoConcept aConcept,int aOldId) {
		if(aConcept==null)
			return;
		// The old key is dropped only if it still maps to this concept, so a sibling holding that
		// id is kept.
		InnoConcept aAnotherConcept=theComponents.get(aOldId);
		if(aConcept==aAnotherConcept)
			theComponents.remove(aOldId);
		theComponents.put(aConcept.getId(),aConcept);
	}

	public InnoParticle getParticle() {
		return theParticle;
	}
	
	public void setName(String aName) {
		theName=aName;
	}
	public String getName() {
		return theName;
	}
	
	public void setDescription(String aDescription) {
		theDescription=aDescription;
	}
	
	public String getDescription() {
		return theDescription;
	}
	
	protected InnoConcept() {
		theParticle=new InnoParticle(0,1);
		theParticle.setPosition(20, 50, 20);
	}
	
	/**
	 * Moves this concept to a new parent; passing null detaches it.
	 */
	public void setWhole(InnoConcept aWholeConcept) {
		if(theWhole==aWholeConcept)
			return;
		if(theWhole!=null)
			theWhole.removeComponent(this);
		if(aWholeConcept!=null)
			aWholeConcept.addComponent(this);
	}

	public InnoConcept getWhole() {
		return theWhole;
	}

	/**
	 * Links both ways; the isConnected check stops the mutual call from recursing forever.
	 * aConcept must not be null.
	 */
	public void connectTo(InnoConcept aConcept) {
		if(!isConnected(aConcept)) {
			theFriends.add(aConcept);
			aConcept.connectTo(this);
		}
	}
	
	public void separateFrom(InnoConcept aConcept) {
		if(aConcept==null) {
			// Iterates over a copy because the friend list is modified inside the loop; the
			// friend's side is cleared directly.
			for(InnoConcept aFriendConcept:new ArrayList<InnoConcept>(theFriends)) {
				aFriendConcept.theFriends.remove(this);
				theFriends.remove(aFriendConcept);
			}
		} else {
			if(isConnected(aConcept)) {
				theFriends.remove(aConcept);
				// Recursion ends because the first side was already removed before calling back.
				aConcept.separateFrom(this);
			}
		}
	}
	
	public void separateAll() {
		separateFrom(null);
	}
	
	public boolean isConnected(InnoConcept aFriend) {
		return theFriends.contains(aFriend);
	}
	
	/*
	 * Add a component with parent/children relationship.
	 */
	
	/**
	 * Add a component and check for duplication before.
	 * @param aConcept
	 */
	public void addComponent(InnoConcept aConcept) {
		if(aConcept==null)
			return;
		// Already a child: it is only re-inserted when the entry under its id is missing.
		if(aConcept.getWhole()==this) {
			if (theComponents.get(aConcept.getId()) ==null)
				theComponents.put(aConcept.getId(),aConcept);
			return;
		}
		if(aConcept.getWhole()!=null) {
			InnoConcept aWhole=aConcept.getWhole(); 
			aWhole.removeComponent(aConcept);
		}
		theComponents.put(aConcept.getId(),aConcept);
		// theWhole is set directly to avoid setWhole calling back into addComponent.
		aConcept.theWhole=this;
	}
	
	/**
	 * Builds a new list each call and prints each child to standard output.
	 */
	public List<InnoConcept> getComponents() {
		List<InnoConcept>aListOfConcept= new ArrayList<InnoConcept>();		
		Set<Integer>aSet=theComponents.keySet();
		for(Integer aKey:aSet){
			InnoConcept aConcept=theComponents.get(aKey);
			aListOfConcept.add(aConcept);
			System.out.println("Component in Concept: "+ aConcept.getId() + " - " + aConcept.getName());
		}
		return aListOfConcept;
	}
	
	public List<InnoConcept> getFriends() {
		return theFriends;
	}
	
	public int getNodity() {
		return theFriends.size();
	}

	public void removeComponent(InnoConcept aConcept) {
		if(aConcept==null)
			return;
		// Ignored unless this concept is the actual parent.
		if(aConcept.getWhole()==this) {
			theComponents.remove(aConcept.getId());
			aConcept.theWhole=null;
		}
	}
	
	/**
	 * Checks whether the given concept's id is a key among this concept's children, despite the
	 * parameter name.
	 */
	public boolean isContainedIn(InnoConcept aComponent) {
		if(aComponent!=null && theComponents.get(aComponent.getId())!=null)
			return true;
		else
			return false;
	}

	/*
	 * Ability to track major indicators on objectives, decisions and notable events

	 * Current concept.
	 * TODO : 
	 * 1. define a time interval when the change has been used.
	 * 2. Add the step name and the stamp time when it happen
	 */
	public int getState() {
		return theState;
	}
	
	public void setState(int aState) {
		theState=aState;
	}
	
	public void dump() {
		System.out.println("Concept / Name: "+getName());
		System.out.println("Id: "+getId());
		System.out.println("Parent Concept : "+(getWhole()!=null ? getWhole().getName() : ""));
		System.out.println("+ is Connected to :");
		for(InnoConcept aConcept:theFriends){
			System.out.println("\t- "+aConcept.getId()+" / "+aConcept.getName());
		}
		System.out.println("+ contains :");
		Set<Integer> aSetOfLabel=theComponents.keySet();
		for(Integer aId:aSetOfLabel){ 
			System.out.println("\t- "+ aId+ " / "+ theComponents.get(aId).getName());
		}		
	}
}
