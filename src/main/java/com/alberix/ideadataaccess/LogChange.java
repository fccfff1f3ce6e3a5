package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.tool.XMLTool;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The class LogChange can acquire and store in a convenient way any change in a 
 * data structure. Those changes are for example the update of a concept or the
 * creation of a friendship link.
 *
 */
public class LogChange implements Comparable<LogChange>{

	/**
	 * 0: error
	 * 1: Create
	 * 2: Update
	 * 3: Delete
	 */
	public static final int ERROR = 0;
	/**
	 * Values for typeOfOperation; ERROR (0) is the value held before extract sets one.
	 */
	public static final int CREATE = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	/**
	 * 1: Concept
	 * 2: friendship
	 */
	public static final int CONCEPT = 1;
	/**
	 * Values for typeOfElement, which decides whether align reads one concept or a pair.
	 */
	public static final int FRIENDSHIP = 2;
	/**
	 * Identifier of the LogChange
	 */
	protected int idChange;
	/**
	 * Identifier of the domain where the the LogChange occurs
	 */
	protected int idDomain;
	/**
	 * idOperation
	 * 1: Create
	 * 2: Update
	 * 3: Delete
	 */
	protected int typeOfOperation;
	/**
	 * The type of element associated with the LogChange
	 * 1: Concept
	 * 2: Friendship
	 */
	protected int typeOfElement;
	/**
	 * if type of element is concept then idElementA is
	 * the identifier of the concept modified or created,
	 * if the type of Element is Friendship then idsElement
	 * is the Id of the concept creating the friendship.
	 */
	protected int idElementA;
	/**
	 * if the type of element is Friendship then idsElementB
	 * is the identifier of the concept which is the friend
	 * of the concept identified by idElementA
	 */
	protected int idElementB;
	/**
	 * The moment when the LogChange occurred
	 */
	protected String dateEvent;
	
	/**
	 * True if the LogChange has been acquired
	 */
	protected boolean isDefined;
	
	/**
	 * Creates a new empty LogChange
	 */
	public LogChange() {
		idChange=0; idDomain=0; typeOfOperation=0; typeOfElement=0; idElementA=0; idElementB=0; dateEvent=""; isDefined=false;
	}
	
	/**
	 * This method extract an LogChange from an XML document.
	 * 
	 * @param aXMLReader
	 * 			The XMLReader from which the Log must be extracted
	 * 
	 * @return
	 * 			True if the extraction has been successful
	 * @throws XMLStreamException 
	 */
	public boolean extract(XMLEventReader aXMLReader) throws XMLStreamException {
		// Initialization of values
		isDefined=true;
		// The cast assumes the factory returns the PHP/XML concept DAO; any other throws
		// ClassCastException.
		DAOInnoConceptPhpXML aDAOInnoConcept = (DAOInnoConceptPhpXML) DAOFactory.getInstance().getDAOInnoConcept();

		// Parsing the entire document
		while (aXMLReader.hasNext()) {
			// Creating the event
			XMLEvent aEvent = aXMLReader.nextEvent();
			// processing the event
			switch (aEvent.getEventType()) {
			
				case XMLStreamConstants.START_ELEMENT:
					// We take the current element
					StartElement aStartElement = aEvent.asStartElement();
					// We get the value of the element
					if (aStartElement.getName().getLocalPart().compareTo("Id")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog  - found Id");
						// Fields are read in document order, so ElementType and ElementA must come
						// before Concept for the checks below to see them.
						idChange = XMLTool.getInt(aXMLReader,"Id");
					} else if (aStartElement.getName().getLocalPart().compareTo("Domain")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog  - found Domain");
						idDomain = XMLTool.getInt(aXMLReader,"Domain");
					} else if (aStartElement.getName().getLocalPart().compareTo("Operation")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog  - found Operation");
						typeOfOperation = XMLTool.getInt(aXMLReader,"Operation");
					} else if (aStartElement.getName().getLocalPart().compareTo("ElementType")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog  - found ElementType");
						typeOfElement = XMLTool.getInt(aXMLReader,"ElementType");
					} else if (aStartElement.getName().getLocalPart().compareTo("ElementA")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog  - found ElementA");
						idElementA = XMLTool.getInt(aXMLReader,"ElementA");
					} else if (aStartElement.getName().getLocalPart().compareTo("ElementB")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog  - found ElementB");
						idElementB = XMLTool.getInt(aXMLReader,"ElementB");
					} else if (aStartElement.getName().getLocalPart().compareTo("DateEvent")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog - found DateEvent");
						dateEvent = XMLTool.getString(aXMLReader,"DateEvent");
					// if the current Operation is a concept update or creation
					} else if (aStartElement.getName().getLocalPart().compareTo("Concept")==0) {
						System.out.println("ChangeLog/ Extract ChangeLog  - found Concept");
						// if the information is not on a Concept the log is not well defined
						if (typeOfElement!=CONCEPT) {
							isDefined = false;
							// Skips this START_ELEMENT only; the concept's children are still
							// parsed by this loop and can overwrite fields such as Id.
							continue;
						} else {
							// we find whether the concept is in cache
							InnoConcept aConcept = aDAOInnoConcept.findCache(idElementA);
							// We test if the concept is outside the cache to know whether we need to cache it or not 
							boolean isInCache = (aConcept != null);
							// we extract the concept from the XML reader
							aConcept = aDAOInnoConcept.extractConcept(aXMLReader,aConcept);
							// if the concept was not cached yet and has a whole, we cache it
							if (!isInCache && isDefined && aConcept != null && aConcept.getWhole()!=null) {
								// A concept that is not yet in the cache cannot be updated
								// locally, so the update is replayed as a creation.
								if (typeOfOperation == UPDATE) {
									typeOfOperation = CREATE;
								}
								// A concept with no whole is not cached, so align will later find
								// nothing for it and return false.
								aDAOInnoConcept.cache(aConcept);	
							}
						}
					}
					break;
					 
				case XMLStreamConstants.CHARACTERS:
					break;
						
				case XMLStreamConstants.END_ELEMENT:
					// We take the current element
			        EndElement aEndElement = aEvent.asEndElement();
			        System.out.println("ChangeLog/ Extract ChangeLog - end parsing element"+aEndElement.getName());
					if(aEndElement.getName().getLocalPart().compareTo("LogChange")==0) {						
						// Only the closing LogChange element marks success; a stream that ends
						// first returns false.
						return true;
					}
			        break;
			}	
			
		}
		isDefined = false;
		return false;
	}

	/**
	 * This method is replaying the action recorded in the LogChange so that
	 * the data structures change as they ought to.
	 * 
	 * @return true is the replay is successful
	 */

	public boolean align() {
		InnoConcept aConceptA = null;
		InnoConcept aConceptB = null;
		
		// we test if the ChangeLog is well defined
		if (!isDefined) {
			// Logs left undefined by extract are never replayed.
			return false;
		}
		
		// We take the concept manager
		DAOInnoConceptPhpXML aDAOInnoConcept = (DAOInnoConceptPhpXML) DAOFactory.getInstance().getDAOInnoConcept();

		// If the Element is a friendship
		if (typeOfElement == FRIENDSHIP) {
			// we retrieve the concept A associated with the Log
			 aConceptA = aDAOInnoConcept.findCache(idElementA);
			if (aConceptA == null) {
				// Both concepts of a friendship must already be cached; otherwise nothing is
				// changed.
				return false;
			}
			// we retrieve the concept B associated with the Log
			aConceptB = aDAOInnoConcept.findCache(idElementB);
			if (aConceptB == null) {
				return false;
			}
			
			switch (typeOfOperation) {
			
				case CREATE:
					// we create the friendship in the friendship manager
					aConceptA.connectTo(aConceptB);
					// The concepts are linked first, then the update manager is notified, so it
					// sees the new link.
					DAOFactory.getInstance().getUpdateManager().haveConnected(aConceptA, aConceptB);
					break;
					
				// We delete the objects in the factories which will notify the 
				// desktop manager for deletion
				case DELETE:
					aConceptA.separateFrom(aConceptB);
					DAOFactory.getInstance().getUpdateManager().haveSeparated(aConceptA, aConceptB);
					break;
				default:
					// UPDATE and unknown operations on a friendship change nothing but still
					// return true.
					break;
				
			}
			
		}
		// if the concept is not a friendship
		else if (typeOfElement == CONCEPT) {
			// we retrieve the concept associated with the Log
			aConceptA = aDAOInnoConcept.findCache(idElementA);
			if (aConceptA == null) {
				return false;
			} 
			switch (typeOfOperation) {
			case CREATE:
				// We notify the update manager of the creation
				DAOFactory.getInstance().getUpdateManager().haveCreated(aConceptA);
				break;

				// If the operation is a full update of the concept properties
			case UPDATE:
				DAOFactory.getInstance().getUpdateManager().haveUpdated(aConceptA);
				break;
				
				case DELETE:
					// we delete all the links between the concepts that are deleted
					aConceptA.setWhole(null);
					aConceptA.separateAll();
					// We delete the objects in the factories which will notify the 
					// desktop manager for deletion
					DAOFactory.getInstance().getUpdateManager().haveDeleted(aConceptA);
					 
					break;
	
				default:
					break;
				}
		}
		
		// An element type that is neither CONCEPT nor FRIENDSHIP changes nothing but still returns
		// true.
		return true;
	}

	/**
	 * We redirect the comparison to the ID of the changeLog because the
	 * ChangeLog is designed to queue changes
	 */
	@Override
	public int compareTo(LogChange aComparee) {
		// Subtraction orders by idChange, but it overflows when ids are far apart, e.g. a large
		// positive id minus a large negative one.
		return this.idChange-aComparee.idChange;
	}
	
	/**
	 * This method implements the function toString associated with the log
	 * for debugging purpose.
	 */
	
	public String toString() {
		
		String aString = "\n[id: "+idChange+"]\n[isDefined:"+isDefined+"]\n[Operation: "+typeOfOperation+"]\n[TypeOfElement: "+typeOfElement+"]\n[idElementA: "+idElementA+"]\n[idElementB: "+idElementB+"]\n[date event: "+dateEvent+"]\n";

		return aString;
	}
}
