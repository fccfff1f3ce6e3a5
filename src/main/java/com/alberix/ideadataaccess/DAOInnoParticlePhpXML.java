/*
 * Sends a particle to a PHP endpoint as XML and reads particles back from an XML event stream.
 * update opens a connection to the factory path plus updateParticle.php, sends the factory session
 * as a cookie, writes one Particle document through exportParticle and lets the factory judge the
 * reply. extractParticle consumes events from the caller's reader up to the closing Particle tag.
 * create, delete and both find methods never contact the server and return fixed results.
 */
package com.alberix.ideadataaccess;

import com.alberix.idea.InnoParticle;
import com.alberix.tool.XMLTool;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class DAOInnoParticlePhpXML implements DAOInnoParticle {


	public boolean create(InnoParticle aObject) {
		System.out.println("DAOInnoParticle/Create - start");
		return true;
	}
	
	public boolean delete(InnoParticle aObject) {
		return true;
	}
	
	public boolean update(InnoParticle aObject) {
		System.out.println("DAOInnoParticle/Update - start");
		// We check that the object exist
		if (aObject != null) {
			System.out.println("DAOInnoParticle/update - object exists");
			// An id of 0 marks a particle that has not been created yet, so update returns false
			// for it without opening any connection.
			if (aObject.getId() != 0) {
		
				
				XMLStreamWriter aXMLWriter = null;
				try {
					// Initializing the connection
					DAOFactoryPhpXML aDAOFactory = (DAOFactoryPhpXML) DAOFactory.getInstance();
					// If the factory singleton is not a DAOFactoryPhpXML, this cast throws
					// ClassCastException, which the catch below turns into a false result.
					URL url = 
			             new URL(aDAOFactory.getPath()+"/updateParticle.php");
					URLConnection aConnection = url.openConnection();
					// The factory's session value is sent as the Cookie header, so the request
					// belongs to the same server session as earlier calls.
					aConnection.setRequestProperty("Cookie", aDAOFactory.getSession());
					// This must be set before getOutputStream is called, or the connection refuses
					// to give an output stream.
					aConnection.setDoOutput(true);
					
					// Initializing the writer
					XMLOutputFactory aXMLOutputFactory = XMLOutputFactory.newInstance();
					Writer aWriter = new OutputStreamWriter(
				             aConnection.getOutputStream(),"UTF-8");
					aXMLWriter = aXMLOutputFactory.createXMLStreamWriter(aWriter);
						
					aXMLWriter.writeStartDocument("UTF-8","1.0");
					
					exportParticle(aXMLWriter,aObject);
					
					aXMLWriter.writeEndDocument();
					// Flushing pushes the buffered XML into the request body before the reply is
					// read; without it the server could get an incomplete document.
					aXMLWriter.flush();
				
					// Reading the input stream completes the request; a negative answer from the
					// server returns false, as does any failure caught below.
					if (!aDAOFactory.isOk(aConnection.getInputStream())) {
						return false;
					}
							
				} catch (Exception e) {		
					e.printStackTrace();
					return false;
				} finally {
					try {
						// This runs on every path. If the failure happened before the writer was
						// created, aXMLWriter is still null and the resulting exception is
						// swallowed here.
						aXMLWriter.close();
					} catch (Exception e) { }
				}
				return true;
			}
		}
		return false;
	}
	
	public InnoParticle find(int aId) {
		return null;
	}
	
	public boolean find(InnoParticle aParticle) {
		return true;
	}
	
	
	/**
	 * Create the XML code for a particle in the XML writer aXML
	 */
	public void exportParticle(XMLStreamWriter aXML, InnoParticle aParticle) throws XMLStreamException {
        // Children are written in the order Id, X, Y, Z, Charge, Mass, but extractParticle matches
        // them by name in any order. Values are written as Java prints them, so an id of 7 becomes
        // "7" and a mass of 2.5 becomes "2.5".
        aXML.writeStartElement("Particle");
        aXML.writeStartElement("Id");
        aXML.writeCharacters(""+aParticle.getId()+"");
        aXML.writeEndElement();
        aXML.writeStartElement("X");
        aXML.writeCharacters(""+aParticle.getX()+"");
        aXML.writeEndElement();
        aXML.writeStartElement("Y");
        aXML.writeCharacters(""+aParticle.getY()+"");
        aXML.writeEndElement();
        aXML.writeStartElement("Z");
        aXML.writeCharacters(""+aParticle.getZ()+"");
        aXML.writeEndElement();
        aXML.writeStartElement("Charge");
        aXML.writeCharacters(""+aParticle.getCharge()+"");
        aXML.writeEndElement();
        aXML.writeStartElement("Mass");
        aXML.writeCharacters(""+aParticle.getMass()+"");
        aXML.writeEndElement();
        aXML.writeEndElement();
	}
	
	/**
	 * Extract the XML code for a particle from the XML reader aXML
	 * 
	 * @return true is the particle has been correctly extracted
	 */
	public boolean extractParticle(XMLEventReader aXMLReader,
			                      InnoParticle aParticle) throws XMLStreamException {
	
		// Initialization of values
		int aId = 0;
		// Any field missing from the XML stays at 0 and is still applied to the particle when the
		// closing Particle tag is reached.
		double aX = 0;
		double aY = 0;
		double aZ = 0;
		double aCharge = 0;
		double aMass = 0;
		// a variable to hold the currently read element
		StartElement aStartElement = null;

		
		// Parsing the entire document
		while (aXMLReader.hasNext()) {
			// Creating the event
			XMLEvent aEvent = aXMLReader.nextEvent();
			// processing the event
			switch (aEvent.getEventType()) {
			
				case XMLStreamConstants.START_ELEMENT:
					// We take the current element
					aStartElement = aEvent.asStartElement();
					// We get the value of the element
					if (aStartElement.getName().getLocalPart().compareTo("Id")==0) {
						System.out.println("DAOInnoParticle / Extract Particle  - found Id");
						// The id is set on the particle at once, so it changes even if no closing
						// Particle tag follows and the method returns false.
						aId = XMLTool.getInt(aXMLReader,"Id");
						aParticle.setId(aId);
					} else if (aStartElement.getName().getLocalPart().compareTo("X")==0) {
						System.out.println("DAOInnoParticle / Extract Particle  - found X");
						aX = XMLTool.getDouble(aXMLReader,"X");
					} else if (aStartElement.getName().getLocalPart().compareTo("Y")==0) {
						System.out.println("DAOInnoParticle / Extract Particle  - found Y");
						aY = XMLTool.getDouble(aXMLReader,"Y");
					} else if (aStartElement.getName().getLocalPart().compareTo("Z")==0) {
						System.out.println("DAOInnoParticle / Extract Particle  - found Z");
						aZ = XMLTool.getDouble(aXMLReader,"Z");
					} else if (aStartElement.getName().getLocalPart().compareTo("Charge")==0) {
						System.out.println("DAOInnoParticle / Extract Particle  - found Charge");
						aCharge = XMLTool.getDouble(aXMLReader,"Charge");
					} else if (aStartElement.getName().getLocalPart().compareTo("Mass")==0) {
						System.out.println("DAOInnoParticle / Extract Particle  - found Mass");
						aMass = XMLTool.getDouble(aXMLReader,"Mass");
					}
					break;
					 
				// Element text is consumed by the XMLTool calls in the start-element branch, so
				// any text that reaches this case is ignored.
				case XMLStreamConstants.CHARACTERS:
					break;
						
				case XMLStreamConstants.END_ELEMENT:
					// We take the current element
			        EndElement aEndElement = aEvent.asEndElement();
			        System.out.println("DAOInnoParticle / Extract Particle - end parsing element"+aEndElement.getName());
					// The first closing Particle tag ends the read and leaves the reader just
					// after it, so a caller can go on reading the next particle from the same
					// stream.
					if(aEndElement.getName().getLocalPart().compareTo("Particle")==0) {
						// fill the particle with the extracted values
						aParticle.setPosition(aX, aY, aZ);
						aParticle.setCharge(aCharge);
						aParticle.setMass(aMass);
						return true;		
					}
			        break;
			}	
			
		}
		// The stream ended without a closing Particle tag, so position, charge and mass are left
		// unchanged.
		return false;
	}
	
}
