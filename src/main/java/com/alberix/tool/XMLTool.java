package com.alberix.tool;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.XMLEvent;

/**
 * XML toolbox
 * Les toolboxes permettent d'enrichir la robustesse du code 
 * en diminuant le nombre de caractères de code à lire mais 
 * également à limiter les risques d'erreurs. 
 */

public class XMLTool {
	/**
	 * Récupère un string en début d'XMLReader
	 */
	public static String getString (XMLEventReader aXMLReader, String aCheckToken) throws XMLStreamException{
		// Stays "ERROR" if the reader ends before an end element or the end tag has another name.
		String aResultString = "ERROR";
		XMLEvent aEvent;
		boolean hasNoString = true;
		
		while (aXMLReader.hasNext()) {
			aEvent = aXMLReader.nextEvent();
			if (aEvent.getEventType() == XMLEvent.CHARACTERS) {
				Characters aCharactersEvent = aEvent.asCharacters();
				// Only the last text event is kept, so text split across several events is cut
				// short.
				aResultString = aCharactersEvent.getData();
				hasNoString = false;
			} else if (aEvent.getEventType() == XMLEvent.END_ELEMENT) {
				EndElement aEndEvent = aEvent.asEndElement();
				if (aEndEvent.getName().getLocalPart().compareTo(aCheckToken) != 0)
					System.out.println ("XMLTool - Int - token ending not consistently - " + aCheckToken);
				else if (hasNoString)
					aResultString = "";
				// Normalement la balise de fin est appellé, on doit quitter la boucle.
				break;
			}
		}
		return aResultString;
	}
	
	/**
	 * Récupère un double en début d'XMLReader
	 */
	public static double getDouble (XMLEventReader aXMLReader, String aCheckToken) throws XMLStreamException{
		double aDouble = 0;
		// Expects the text event next; an empty element leaves 0 and then consumes the event after
		// the end tag.
		XMLEvent aEvent = aXMLReader.nextEvent();
		if (aEvent.getEventType() == XMLEvent.CHARACTERS) {
			Characters aCharactersEvent = aEvent.asCharacters();
			// A non-numeric value throws NumberFormatException.
			aDouble = Double.parseDouble(aCharactersEvent.getData());
		}
		aEvent = aXMLReader.nextEvent();
		if (aEvent.getEventType() == XMLEvent.END_ELEMENT) {
			EndElement aEndEvent = aEvent.asEndElement();
			if (aEndEvent.getName().getLocalPart().compareTo(aCheckToken) != 0)
				System.out.println ("XMLTool - Double - token ending not consistently - " + aCheckToken);
		}
		return aDouble;
	}	
	
	/**
	 * Récupère un int en début d'XMLReader
	 */
	public static int getInt (XMLEventReader aXMLReader, String aCheckToken) throws XMLStreamException{
		int aInt = 0;
		XMLEvent aEvent = aXMLReader.nextEvent();
		if (aEvent.getEventType() == XMLEvent.CHARACTERS) {
			Characters aCharactersEvent = aEvent.asCharacters();
			// Same sequence as getDouble; surrounding spaces or a decimal point throw
			// NumberFormatException.
			aInt = Integer.parseInt(aCharactersEvent.getData());
		}
		aEvent = aXMLReader.nextEvent();
		if (aEvent.getEventType() == XMLEvent.END_ELEMENT) {
			EndElement aEndEvent = aEvent.asEndElement();
			if (aEndEvent.getName().getLocalPart().compareTo(aCheckToken) != 0)
				System.out.println ("XMLTool - Int - token ending not consistently - " + aCheckToken);
		}
		return aInt;
	}

}
