/*
 * Talks to a remote server over HTTP endpoints under getPath(), exchanging XML documents and
 * keeping the server session as a cookie. startWork fetches connect.php to capture the session
 * cookie, then connect posts the credentials with it. Every later request sends that cookie.
 * Replies are checked by isOk, which scans up to the first Status element. align fetches the
 * LogChange records after a cursor (theLastUpdateTime, theLastIdChange), applies them by element
 * type and advances the cursor. synchronize resets that cursor to a server TimeStamp.
 */
package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;
import com.alberix.tool.XMLTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/** Implementation of DAOFactory interface dedicate to the connection
 * with an internet database running via a php script encapsulation and XML */
public class DAOFactoryPhpXML extends DAOFactory {
	/** PHP ENCAPSULATION IMPLEMENTATION*************/
	protected String thePHPSession;
	/**
	 * Empty until synchronize or align sets it, so the first align asks for changes with an empty
	 * StartDate. align refuses to run only when this is null.
	 */
	protected String theLastUpdateTime = "";
	/** the id of  last LogChange aligned, if 0 means that no log change are aligned yet */
	protected int theLastIdChange = 0;
	/**
	 * Once set by a failure in align, it stays set. Later aligns only print the raw reply, apply
	 * nothing, and leave the cursor unchanged.
	 */
	protected boolean isBuggingUpdate = false;
	
	protected DAOFactoryPhpXML(){
		super();
	}
	
	/** connect by the encapsulation "connect" sending the user name and password
	 * within the current session
	 * @return true if the server answers with an Ok or Created status */
	protected boolean connect(){
		// Posts the document <Credential><User>…</User><Password>…</Password></Credential> in
		// UTF-8, and returns whatever isOk reads from the reply.
		boolean isConnected = false; 
		XMLStreamWriter aXMLWriter = null;
		try {
			String aStringURL  = getPath() + "/connect.php";
			URL url = new URL(aStringURL);
			URLConnection aConnection = url.openConnection();
			// The cookie is the whole Set-Cookie header value captured by startWork, so startWork
			// must run first for the server to see the same session.
			aConnection.setRequestProperty("Cookie",this.getSession());
		    // setDoOutput(true) allows a request body. For an HTTP URL this also makes the request
		    // a POST.
		    aConnection.setDoOutput(true);
		    XMLOutputFactory aXMLOutputFactory = XMLOutputFactory.newInstance();
		    Writer aWriter = new OutputStreamWriter(
		    		aConnection.getOutputStream(),"UTF-8");
            aXMLWriter =
                aXMLOutputFactory.createXMLStreamWriter(aWriter);
          //request
            aXMLWriter.writeStartDocument( "UTF-8", "1.0" );
            aXMLWriter.writeStartElement("Credential");
                  aXMLWriter.writeStartElement("User");
                      aXMLWriter.writeCharacters(getUserName());
                  aXMLWriter.writeEndElement();
                  aXMLWriter.writeStartElement("Password");
                      aXMLWriter.writeCharacters(getPassword());
                  aXMLWriter.writeEndElement();
           aXMLWriter.writeEndElement();
           aXMLWriter.writeEndDocument();
           // The writer chain is buffered, so flushing here is what pushes the full document onto
           // the connection before the reply is read.
           aXMLWriter.flush();
           //simple parsing of the feed back codes 
        	isConnected = isOk(aConnection.getInputStream());
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// If the failure came before the writer was created, this close throws on null and is
			// ignored, so the method still returns false.
			try {aXMLWriter.close();} 
			catch (Exception e) {}
		}
		
		return isConnected;
	}
	
	/**read the status code of the server answer
	 * @param aInputStream the server answer**/
	protected boolean isOk(InputStream aInputStream){
	boolean isOk = false;
	
	XMLInputFactory aXMLFactory = XMLInputFactory.newInstance();
    // Coalescing joins adjacent text into one Characters event, so the Status text arrives in one
    // piece. External entities are switched off for the server reply.
    aXMLFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
    aXMLFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    XMLEventReader aXMLReader = null;
    try {
		aXMLReader = 
            aXMLFactory.createXMLEventReader(new InputStreamReader(aInputStream));
	    isOk = isOk(aXMLReader);
    	
	} catch (XMLStreamException e) {
		e.printStackTrace();
	} finally {
		// Both the event reader and the raw stream are closed whatever the outcome. A malformed
		// reply therefore yields false with the stream released.
		try{aXMLReader.close();} catch(Exception e){}
		try{aInputStream.close();} catch(Exception e){}
	}
    return isOk;
	}
	
/**
 * Consumes events only up to and including the first Status element, and returns true if its text
 * is "Created" or "Ok" in any letter case. parseXMLForChanges and synchronize go on reading from
 * that position, so anything before Status is lost to them. A reply with no Status is read to its
 * end and yields false.
 */
protected boolean isOk(XMLEventReader aXMLReader) throws XMLStreamException{
	boolean isOk = false;
	while (aXMLReader.hasNext()){
		XMLEvent aEvent = aXMLReader.nextEvent();
		System.out.println(aEvent.toString());
	    switch  (aEvent.getEventType()  ) {
	    case XMLStreamConstants.START_ELEMENT: {
	       StartElement aStartElement = aEvent.asStartElement();
	       if (aStartElement.getName().getLocalPart().compareTo("Status")==0){
	    	   System.out.println("DAOFactory/find Status");
	           // XMLTool.getString is handed the reader just after the Status start tag and
	           // supplies the text that is compared below.
	           String aStatus = XMLTool.getString(aXMLReader,"Status");
	           if (aStatus.compareToIgnoreCase("Created")==0){
	        	   isOk = true;
	           } else if (aStatus.compareToIgnoreCase("Ok")==0){
	        	   isOk=true;
	           }
	           return isOk;
	       } 
	       break;
	    }
	    case XMLStreamConstants.START_DOCUMENT: {
	        System.out.println("DAOFactory/Manage feedBack code - start parsing xml doc");
	        break;
	     }
	     case XMLStreamConstants.END_DOCUMENT: {
	        System.out.println("DAOFactory/Manage feedBack codes - end parsing xml doc");
	     }
	    }
	}
return isOk;
}
	
	/**establish a connection with the database of discussion. the session id is stored for future server operations*/
	public boolean startWork(){
		//connect to the Database and session management
		String aPhpSession = null;
		// The first request to connect.php carries no body. It is made only to read the session
		// cookie the server sets.
		try {
			String aStringURL  = getPath() + "/connect.php";
			URL url = new URL(aStringURL);
			
			
			URLConnection aConnection = url.openConnection();
			String headerName=null;
		    // Header indexes start at 1 and the loop stops at the first missing key. If several
		    // Set-Cookie headers come back, the last one wins. If there are none, the session is
		    // set to null.
		    for (int i=1; (headerName = aConnection.getHeaderFieldKey(i))!=null; i++) {  
		       	if (headerName.equals("Set-Cookie")){    
		       		String aCookie = aConnection.getHeaderField(i);
		       		System.out.println(aCookie);
		       		aPhpSession = aCookie; 	
		       	}    
		    }
		    // The full header value is stored, attributes included, not just the session id.
		    setSession(aPhpSession);
	} catch (Exception e){
		e.printStackTrace();
	} 
		// Runs even if the cookie request failed, so the result of startWork is the result of the
		// credential post alone.
		return this.connect();
	}
	
	/**close connections, realease resources and make sure data is stored */
	public void endWork(){
		//disconnect to the DataBase
		try {
			// The outcome of the disconnect reply is not used, and no local state such as the
			// session or the cursor is cleared.
			URL url = new URL(this.getPath() + "/disconnect.php");
			URLConnection aConnection = url.openConnection();
			aConnection.setRequestProperty("Cookie",this.getSession());
			this.isOk(aConnection.getInputStream());
		} catch (MalformedURLException aException){
			System.out.println("Cannot close database connection");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public static String extractSession(String aCookie){
		String aPhpSession = null;
		// The cookie must contain PHPSESSID= with a ';' after it, otherwise substring throws
		// StringIndexOutOfBoundsException. For example, "PHPSESSID=ab12; path=/" gives
		// "PHPSESSID=ab12".
		int aStart = aCookie.indexOf("PHPSESSID=");
		int aEnd = aCookie.indexOf(';',aStart);
		aPhpSession = aCookie.substring(aStart,aEnd);
		System.out.println(aPhpSession);		
		return aPhpSession;
	}
	
	protected void setSession(String aPHPSession){
		this.thePHPSession=aPHPSession;
	}
	
	protected String getSession(){
		return this.thePHPSession ;
	}
	
	
	public boolean align(List<InnoConcept> aList){
		if (theLastUpdateTime == null){
			return false;
		}
		List<LogChange> aListOfChanges = new ArrayList<LogChange>();
		URLConnection aConnection = null;
		InputStream aInputStream = null;
		try {
			/*parse the Xml Doc to grab each LogChange */
			String aUTFDate = URLEncoder.encode(theLastUpdateTime,"UTF-8");
			// With the initial cursor this builds findChanges.php?StartDate=&Id=0. After a change
			// with idChange 7 has been applied, the request carries Id=7 and that change's
			// dateEvent, URL-encoded.
			String aURLString = getPath() + "/findChanges.php?StartDate=" 
					+ aUTFDate + "&Id=" +theLastIdChange ;
			
			URL url = new URL(aURLString);
			System.out.println(aURLString);
			aConnection = url.openConnection();
			aConnection.setRequestProperty("Cookie",this.getSession());
		    aConnection.setDoOutput(true);
		    aInputStream = aConnection.getInputStream();
		    if (!isBuggingUpdate){
                parseXMLForChanges(aConnection.getInputStream(),
                        aListOfChanges);

		    } else {
		        debugReadStream(aConnection.getInputStream());
		    }
		} catch (Exception aException){
		    // Any failure while requesting or parsing switches to debug mode for good and dumps
		    // what is left of the reply. Changes already added to the list before the failure are
		    // still applied below.
		    isBuggingUpdate = true;
		    aException.printStackTrace();
                debugReadStream(aInputStream);
		}
		
		// The sort uses LogChange's own ordering. The cursor update below relies on the last
		// element after sorting.
		Collections.sort(aListOfChanges);
		/*apply the changes grouped by type of element */
		for (int aElementType=LogChange.CONCEPT;
		        aElementType<=LogChange.FRIENDSHIP;aElementType++){
			// Every type from CONCEPT to FRIENDSHIP gets a full pass over the list. All changes of
			// one type are applied before the next type, and changes with a typeOfElement outside
			// that range are never applied.
			for (LogChange aActiveChange: aListOfChanges){
				if (aActiveChange.typeOfElement==aElementType){
					//debug
					System.out.println("DAOFactory align / change: "
							+ aActiveChange.idChange);
					// An inconsistent change is only logged. It still counts when the cursor
					// advances.
					if (!aActiveChange.align()){
						System.out.println(
						 "DAOFactory align / warning change not consistent with current views " 
						+ aActiveChange.toString());
					}
				}
			}
		}
				
		if (!aListOfChanges.isEmpty()){
			// The cursor moves to the last sorted change. An empty list leaves it unchanged, so
			// the same window is asked for again next time.
			LogChange aLastChange = aListOfChanges.get(aListOfChanges.size()-1);
			theLastIdChange = aLastChange.idChange;
			theLastUpdateTime = aLastChange.dateEvent;
		} 
		
		// Returns true even when the request failed. The only false result comes from a null
		// theLastUpdateTime.
		return true;
	}
	
	public boolean parseXMLForChanges(InputStream aInputStream, 
			List<LogChange> aListOfChanges) throws UnsupportedEncodingException, 
			XMLStreamException{
	        XMLEventReader aXMLReader= null; 
		    XMLInputFactory aXMLFactory = XMLInputFactory.newInstance();
		    aXMLFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		    aXMLFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		    aXMLReader = 
		            aXMLFactory.createXMLEventReader(new InputStreamReader(aInputStream,"UTF-8"));
		    // On a non-Ok status it returns false with the list untouched. Otherwise LogChange
		    // scanning continues from just after the Status element.
		    if (!isOk(aXMLReader)){
		        return false;
		    }
			 
		     while(aXMLReader.hasNext ()){
		        XMLEvent aEvent = aXMLReader.nextEvent ();
		        System.out.println(aEvent.toString());
		        switch  (aEvent.getEventType()  ) {
		        case XMLStreamConstants.START_ELEMENT: {
		           StartElement aStartElement = aEvent.asStartElement();
		           if (aStartElement.getName().getLocalPart().compareTo("LogChange")==0){
		        	   System.out.println("DAOFactory/align - start parsing LogChange");
		        	   LogChange aChange = new LogChange();
		        	   // extract receives the reader positioned just after the LogChange start
		        	   // tag. Records it rejects are logged and dropped.
		        	   if (aChange.extract(aXMLReader)){
		        	     aListOfChanges.add(aChange);
		        	   } else {
		        	     System.out.println("DAOFactory align / warning change not consistent in description " 
					          + aChange.toString());
		        	   }
		           } 
		           break;
		        }
		        case XMLStreamConstants.END_ELEMENT: {
		           EndElement aEndElement = aEvent.asEndElement();
		           if (aEndElement.getName().getLocalPart().compareTo("LogChange")==0){
		        	   System.out.println("DAOFactory/align - end parsing LogChange");
		           }
		           System.out.println("DAOFactory/align - end parsing xml doc");
		           break;
		        }
		        case XMLStreamConstants.START_DOCUMENT: {
		           System.out.println("DAOFactory/align - start parsing xml doc");
		           break;
		        }
		        case XMLStreamConstants.END_DOCUMENT: {
		           System.out.println("DAOFactory/align - end parsing xml doc");
		        }
		        }
		     }
		     // Reached only when parsing completes; an exception leaves the reader open for the
		     // caller's catch.
		     aXMLReader.close();
		    
			return true;
	}
 
    public boolean synchronize(){
        XMLEventReader aXMLReader = null;
         try {
		     URL url = new URL(this.getPath() + "/synchronize.php");
		     URLConnection aConnection = url.openConnection();
		     aConnection.setRequestProperty("Cookie",this.getSession());
		     aConnection.setDoOutput(true);
		    	XMLInputFactory aXMLFactory = XMLInputFactory.newInstance();
		        aXMLFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		        aXMLFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		        aXMLReader = 
		            aXMLFactory.createXMLEventReader(new InputStreamReader(aConnection.getInputStream(),"UTF-8"));
		        // Returning false here still runs the finally block, so the reader is closed.
		        if (!isOk(aXMLReader)){
		            return false;
		        }
		     while(aXMLReader.hasNext ()){
		        XMLEvent aEvent = aXMLReader.nextEvent ();
		        System.out.println(aEvent.toString());
		        switch  (aEvent.getEventType()  ) {
		        case XMLStreamConstants.START_ELEMENT: {
		           StartElement aStartElement = aEvent.asStartElement();
		           // If several TimeStamp elements appear, the last one wins. Resetting the id to
		           // 0 makes the next align ask for all changes from that time onward.
		           if (aStartElement.getName().getLocalPart().compareTo("TimeStamp")==0){
		        	   System.out.println("DAOFactory/synchronize - start parsing TimeStamp");
		        	   this.theLastUpdateTime = XMLTool.getString(
                           aXMLReader,"TimeStamp");
		        	   this.theLastIdChange = 0;
		           } 
		           break;
		        }
		        case XMLStreamConstants.END_ELEMENT: {
		           EndElement aEndElement = aEvent.asEndElement();
		           if (aEndElement.getName().getLocalPart().compareTo("TimeStamp")==0){
		        	   System.out.println("DAOFactory/synchronize - end parsing TimeStamp");
		           }
		           System.out.println("DAOFactory/synchronize - end parsing xml doc");
		           break;
		        }
		        case XMLStreamConstants.END_DOCUMENT: {
		           System.out.println("DAOFactory/synchronize - end parsing xml doc");
		        }
		        }
		     }
		     return true;
	     } catch (Exception e) {
				e.printStackTrace();
	     } finally{
	      try{aXMLReader.close();} catch(Exception e){}
	     }
	     // Reached only after an exception, and it still reports success, so callers cannot tell a
	     // failed synchronize apart.
	     return true;
    }
	
	public DAOInnoParticle getDAOInnoParticle(){
		if (theDAOInnoParticle == null){
			theDAOInnoParticle = new DAOInnoParticlePhpXML();
		}	
		return theDAOInnoParticle;
	}
	
	/** select DAO implementation taking the concrete Factory in charge */
	public DAOInnoConcept getDAOInnoConcept(){
		if (theDAOInnoConcept == null){
			theDAOInnoConcept = new DAOInnoConceptPhpXML();
		}
		return theDAOInnoConcept;
	}
	
	/*************prints the raw content of the stream for debugging********************/
	public void debugReadStream(InputStream aInputStream){
	       BufferedReader aReader = null;
	       try {
                // Reads with the platform default charset, line by line until end of stream. If
                // the stream is null, the constructor throws and closing the null reader throws
                // too, and both are printed.
                aReader = new BufferedReader(new InputStreamReader(aInputStream));
                String aLine;
                while ((aLine = aReader.readLine()) != null) {
                  System.out.println(aLine);
                }
            } catch (Exception aException) {aException.printStackTrace();
            } finally {
                try {aReader.close();}
                catch (Exception aException) {aException.printStackTrace();}
            }
	       return;
	} 

}
