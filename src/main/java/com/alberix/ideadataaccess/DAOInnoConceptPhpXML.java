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
import com.alberix.tool.SQLTool;
import com.alberix.tool.XMLTool;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Data access for concepts over a PHP backend that answers in XML; it keeps one cache of concepts
 * keyed by id, and concepts with id 0 have not been created on the server yet.
 */
public class DAOInnoConceptPhpXML implements DAOInnoConcept {

    /**
     * Type codes sent in the "Type" element; instantiateInnoConcept and getConceptType must map
     * the same code to the same class, or a concept comes back as a different class than it was
     * sent as.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GOAL = 1;
    public static final int TYPE_SOLUTION = 2;
    public static final int TYPE_PROBLEM = 3;
    public static final int TYPE_BUSINESSMODEL = 4;
    public static final int TYPE_CUSTOMERSEGMENT = 5;
    public static final int TYPE_DOMAIN = 6;
    public static final int TYPE_UNIQUEVALUEPROPOSITION = 7;


    /**
     * Cache keyed by concept id; id 0 is the root domain, so a server concept with id 0 would
     * overwrite the root entry.
     */
    private Map<Integer, InnoConcept> theInnoConcepts;




    /**
     * Friend links read before the other end was loaded, keyed by the ordered id pair so that each
     * link is kept only once, with the first concept that reported it.
     */
    private Map<String, InnoConcept> theBuildingFriends;



    public DAOInnoConceptPhpXML() {
        super();
        this.theBuildingFriends = new HashMap<String, InnoConcept>();
        this.theInnoConcepts = new HashMap<Integer, InnoConcept>();

    }



    /**
     * This method create the concept entry in data-base based on an existing concept
     * object. It also gives the concept an id.
     *
     * @param aObject
     *            is the concept that must be reflected in data-base
     * @return false if the concept is null, was already created or the server refused it
     */
    @Override
    public boolean create(InnoConcept aObject) {

        System.out.println("DAOInnoConcept/Create - start");

        if (aObject == null) {
            return false;
        }
        System.out.println("DAOInnoConcept/Create - object exists");

        // Testing if the Id is not 0, which means that the object was
        // previously created in database
        if (aObject.getId() != 0) {
            return false;
        }

        XMLStreamWriter aXMLWriter = null;
        XMLEventReader aXMLReader = null;
        try {
            // get connection context
            DAOFactoryPhpXML aDAOFactory = (DAOFactoryPhpXML) DAOFactory
                    .getInstance();

            // Ready to create the component
            URL url = new URL(aDAOFactory.getPath() + "/createConcept.php");
            URLConnection aConnection = url.openConnection();
            aConnection.setRequestProperty("Cookie", aDAOFactory.getSession());
            aConnection.setDoOutput(true);

            // Output Stream
            XMLOutputFactory aXMLOutputFactory = XMLOutputFactory.newInstance();
            Writer aWriter = new OutputStreamWriter(aConnection.getOutputStream(),
                    "UTF-8");
            aXMLWriter = aXMLOutputFactory.createXMLStreamWriter(aWriter);

            // Export Concept object
            aXMLWriter.writeStartDocument("UTF-8", "1.0");
            exportConcept(aXMLWriter, aObject);
            aXMLWriter.writeEndDocument();
            aXMLWriter.flush();

            // Input Stream - should have only the whole
            XMLInputFactory aXMLFactory = XMLInputFactory.newInstance();
            aXMLFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            aXMLFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            aXMLReader = aXMLFactory.createXMLEventReader(new InputStreamReader(
                    aConnection.getInputStream(), "UTF-8"));

            // Checking the server status consumes the opening of the response, so the loop below
            // only sees the content that follows it.
            if (!aDAOFactory.isOk(aXMLReader)) {
                return false;
            }

            // Capture the result
            while (aXMLReader.hasNext()) {
                XMLEvent aEvent = aXMLReader.nextEvent();

                // debug
                System.out.println(aEvent.toString());

                StartElement aStartElement = null;

                switch (aEvent.getEventType()) {
                case XMLStreamConstants.START_DOCUMENT:
                    System.out
                            .println("DAOInnoConcept/find components - start parsing xml doc");
                    break;

                case XMLStreamConstants.START_ELEMENT:

                    // Identify the start element of the "Concept"
                    aStartElement = aEvent.asStartElement();
                    // The reply is expected to carry the created concept; extracting into aObject
                    // gives it the server id before cache stores it under that id.
                    if (aStartElement.getName().getLocalPart().compareTo("Concept") == 0) {
                        // process concept
                        extractConcept(aXMLReader, aObject);
                        // Cache the component in the hash map
                        cache(aObject);
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    EndElement aEndElement = aEvent.asEndElement();
                    if (aEndElement.getName().getLocalPart().compareTo("Concepts") == 0) {
                        System.out
                                .println("DAOInnoConcept/create component - end parsing list of concepts");
                    }
                    // falls through: the end message is also logged for every end element
                case XMLStreamConstants.END_DOCUMENT:
                    System.out
                            .println("DAOInnoConcept/create component - end parsing xml doc");

                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Either stream may still be null here if the failure came before it was created;
                // the empty catch absorbs that.
                aXMLWriter.close();
            } catch (Exception e) {
            }
            try {
                aXMLReader.close();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * This method try to delete the concept from the database
     *
     * @param aConcept
     * @return false if the concept is null, not created yet or the server refused the delete
     */
    @Override
    public boolean delete(InnoConcept aConcept) {

        System.out.println("DAOInnoConcept/Delete - start");

        if (aConcept == null) {
            return false;
        }
        System.out.println("DAOInnoConcept/Delete - object exists");

        // Testing if the Id is not 0, which means that the object was
        // previously created in database
        if (aConcept.getId() == 0) {
            return false;
        }

        try {
            // get connection context
            DAOFactoryPhpXML aDAOFactory = (DAOFactoryPhpXML) DAOFactory
                    .getInstance();

            // Ready to delete the component
            URL url = new URL(aDAOFactory.getPath() + "/deleteConcept.php"
                    + "?Id=" + aConcept.getId());
            URLConnection aConnection = url.openConnection();
            aConnection.setRequestProperty("Cookie", aDAOFactory.getSession());
            aConnection.setDoOutput(true);

            // Input Stream - should have only the whole
            if (!aDAOFactory.isOk(aConnection.getInputStream())) {
                return false;
            }
            System.out.println("DAOInnoConcept/delete - Concept deleted");

            // remove from cache
            removeCache(aConcept.getId());

            // also remove from domain on which it was registered
            InnoConcept aMainConcept = aConcept.getWhole();
            if (aMainConcept != null) {
                aMainConcept.removeComponent(aConcept);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * This method delete all links already created in database
     *
     * @param aConcept
     * @return always true
     */
    public boolean deleteFriendships(InnoConcept aConcept) {

        // Throws on a null concept, because the id is read before any check.
        return (this.deleteFriendships(aConcept.getId()));
    }

    /**
     * This method delete all links of the concept with the given id
     *
     * @param aId
     * @return always true
     */
    public boolean deleteFriendships(int aId) {

        return true;
    }

    /**
     * This method delete all components of a domain
     *
     * @param aDomain
     * @return always true
     */
    public boolean deleteComponents(InnoDomain aDomain) {


        return true;
    }

    /**
     * This method update the concept entry in data-base based on an existing concept
     * object.
     *
     * @param aObject
     *            is the concept that must be reflected in data-base
     * @return false if the concept is null, not created yet or the server refused the update
     */
    @Override
    public boolean update(InnoConcept aObject) {

        System.out.println("DAOInnoConcept/update - start");

        if (aObject == null) {
            return false;
        }
        System.out.println("DAOInnoConcept/update - object exists");

        // Testing if the Id is not 0, which means that the object was
        // previously created in database
        if (aObject.getId() == 0) {
            return false;
        }

        XMLStreamWriter aXMLWriter = null;
        try {
            // get connection context
            DAOFactoryPhpXML aDAOFactory = (DAOFactoryPhpXML) DAOFactory
                    .getInstance();

            // Ready to update the component
            URL url = new URL(aDAOFactory.getPath() + "/updateConcept.php");
            URLConnection aConnection = url.openConnection();
            aConnection.setRequestProperty("Cookie", aDAOFactory.getSession());
            aConnection.setDoOutput(true);

            // Output Stream
            XMLOutputFactory aXMLOutputFactory = XMLOutputFactory.newInstance();
            Writer aWriter = new OutputStreamWriter(aConnection.getOutputStream(),
                    "UTF-8");
            aXMLWriter = aXMLOutputFactory.createXMLStreamWriter(aWriter);

            // Export Concept object
            aXMLWriter.writeStartDocument("UTF-8", "1.0");
            exportConcept(aXMLWriter, aObject);
            aXMLWriter.writeEndDocument();
            aXMLWriter.flush();

            // Input Stream - should have only the whole
            if (!aDAOFactory.isOk(aConnection.getInputStream())) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                aXMLWriter.close();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * This method inserts the specified link between two concepts
     *
     * @param aConceptA
     * @param aConceptB
     * @return true if the creation went through
     */
    @Override
    public boolean createFriendship(InnoConcept aConceptA, InnoConcept aConceptB) {

        System.out.println("DAOInnoConcept/createFriendship - start");

        if (aConceptA == null || aConceptB == null) {
            return false;
        }
        System.out.println("DAOInnoConcept/createFriendship - object exists");

        // Testing if the both components Id are not 0, which means that they was
        // previously created in database
        if (aConceptA.getId() == 0 || aConceptB.getId() == 0) {
            return false;
        }

        try {
            // get connection context
            DAOFactoryPhpXML aDAOFactory = (DAOFactoryPhpXML) DAOFactory
                    .getInstance();

            // Ready to link the components
            URL url = new URL(aDAOFactory.getPath() + "/linkConcepts.php"
                    + "?IdA=" + aConceptA.getId() + "&IdB=" + aConceptB.getId());
            URLConnection aConnection = url.openConnection();
            aConnection.setRequestProperty("Cookie", aDAOFactory.getSession());
            aConnection.setDoOutput(true);

            // Input Stream - should have only the whole
            if (!aDAOFactory.isOk(aConnection.getInputStream())) {
                return false;
            }
            // Only aConceptA is told about the link; whether connectTo also updates aConceptB
            // depends on InnoConcept.
            aConceptA.connectTo(aConceptB);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * This method cut the link specified between two concepts
     *
     * @param aConceptA
     * @param aConceptB
     * @return true if the separation process went through
     */
    @Override
    public boolean separate(InnoConcept aConceptA, InnoConcept aConceptB) {

        System.out.println("DAOInnoConcept/separate - start");

        if (aConceptA == null || aConceptB == null) {
            return false;
        }
        System.out.println("DAOInnoConcept/separate - object exists");

        // Testing if the both components Id are not 0, which means that they were
        // previously created in database
        if (aConceptA.getId() == 0 || aConceptB.getId() == 0) {
            return false;
        }

        try {
            // get connection context
            DAOFactoryPhpXML aDAOFactory = (DAOFactoryPhpXML) DAOFactory
                    .getInstance();

            // Ready to separate the components
            URL url = new URL(aDAOFactory.getPath() + "/separateConcepts.php"
                    + "?IdA=" + aConceptA.getId() + "&IdB=" + aConceptB.getId());
            URLConnection aConnection = url.openConnection();
            aConnection.setRequestProperty("Cookie", aDAOFactory.getSession());
            aConnection.setDoOutput(true);

            // Input Stream - should have only the whole
            if (!aDAOFactory.isOk(aConnection.getInputStream())) {
                return false;
            }
            aConceptA.separateFrom(aConceptB);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * This method gathers all links that relate to the concept
     *
     * @param aConcept
     * @return always true
     */
    public boolean findFriends(InnoConcept aConcept) {

        return true;
    }

    /**
     * This method adds connections to friends to the concepts that were non
     * resolvable during building of components
     *
     * @return always true
     */
    public boolean addressPendingFriends() {

        // The pending friendships are resolved after all components have been cached, because the
        // friend id can point to a concept that comes later in the document.
        Iterator<String> aKeys = theBuildingFriends.keySet().iterator();
        InnoConcept aConcept = null;
        InnoConcept aFriend = null;
        int aFriendId = 0;

        while (aKeys.hasNext()) {
            String aKey = aKeys.next();

            // Extract the concept affected by the friendship of the key
            aConcept = theBuildingFriends.get(aKey);
            // find the Id of the other friend
            aFriendId = SQLTool.getKeyVersus(aKey, aConcept.getId());
            // try to find it in the cache map
            aFriend = findCache(aFriendId);
            // If no connection can be made - bad structure
            if (aFriend == null) {
                System.out
                        .println("Major ERROR in database model, corrupted ! element connected does not exist anymore, Id: "
                                + aFriendId);
                // An unresolved friend is skipped, and the entry stays in the map, so it is tried
                // again on the next call.
                continue;
            }
            aConcept.connectTo(aFriend);
            // A resolved friendship is done with, so a later call cannot link it again after a separate
            aKeys.remove();
        }

        return true;
    }

    /**
     * @param aDomain contain the concepts
     * @return result of search
     */
    @Override
    public boolean findComponents(InnoDomain aDomain) {


        if (aDomain == null) {
            System.out
                    .println("DAOInnoConcept/find components - domain is not existing");
            return false;
        }

        try {
            System.out
                    .println("DAOInnoConcept/find components - prepare URL and Domain ide");

            // get connection context
            DAOFactoryPhpXML aDAOFactory = (DAOFactoryPhpXML) DAOFactory
                    .getInstance();

            // open a connection with URL of URI
            String aStringURL = aDAOFactory.getPath() + "/getComponents.php"
                    + "?Id=" + aDomain.getId();
            URL aURL = new URL(aStringURL);
            URLConnection aURLConnection = aURL.openConnection();
            aURLConnection.setRequestProperty("Cookie", aDAOFactory.getSession());

            // Initialise XMLQuery Factory and XMLQuery Reader
            XMLInputFactory aXMLFactory = XMLInputFactory.newInstance();
            aXMLFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            aXMLFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLEventReader aXMLReader = aXMLFactory.createXMLEventReader(new InputStreamReader(
                    aURLConnection.getInputStream(), "UTF-8"));
            InnoConcept aConceptComponent = null;
            StartElement aStartElement = null;

            // Capture the result
            while (aXMLReader.hasNext()) {
                XMLEvent aEvent = aXMLReader.nextEvent();

                // debug
                System.out.println(aEvent.toString());

                switch (aEvent.getEventType()) {
                case XMLStreamConstants.START_DOCUMENT:
                    System.out
                            .println("DAOInnoConcept/find components - start parsing xml doc");
                    break;

                case XMLStreamConstants.START_ELEMENT:

                    // proceed with the concepts
                    aStartElement = aEvent.asStartElement();
                    // beginning of the list of concepts
                    if (aStartElement.getName().getLocalPart().compareTo("Concepts") == 0) {
                        System.out
                                .println("DAOInnoConcept/find components - start parsing list of concepts");
                    }
                    // process concept
                    else if (aStartElement.getName().getLocalPart().compareTo("Concept") == 0) {
                        // Passing null makes extractConcept build a new instance of the class that
                        // matches the Type element.
                        aConceptComponent = extractConcept(aXMLReader, null);
                        // A concept of unknown type is left out
                        if (aConceptComponent == null) break;
                        // Cache the component in the hash map
                        cache(aConceptComponent);
                        // connect to domain
                        aDomain.addComponent(aConceptComponent);
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    EndElement aEndElement = aEvent.asEndElement();
                    if (aEndElement.getName().getLocalPart().compareTo("Concepts") == 0) {
                        System.out
                                .println("DAOInnoConcept/find components - end parsing list of concepts");
                    }
                    // falls through: the end message is also logged for every end element
                case XMLStreamConstants.END_DOCUMENT:
                    System.out
                            .println("DAOInnoConcept/find components - end parsing xml doc");

                    break;
                }
            }

            aXMLReader.close();

            // Go through the building friendship list
            addressPendingFriends();

            // Marking the domain visible stops getRootDomain from fetching its components again.
            aDomain.setVisible();
            System.out
                    .println("DAOInnoConcept/find components - components added");

            return true;


        } catch (MalformedURLException aException) {
            System.out.println(aException.toString());
        } catch (IOException aException) {
            System.out.println(aException.toString());
        } catch (XMLStreamException aException) {
            aException.printStackTrace();
        }

        return false;
    }

    /**
     * This method is in charge of writing down one concept in XML doc
     *
     * @param aXMLWriter
     * @param aConcept
     */
    public void exportConcept(XMLStreamWriter aXMLWriter, InnoConcept aConcept) throws XMLStreamException {

        // Only used for the particle part, so exportParticle writes its own element inside
        // Concept.
        DAOInnoParticlePhpXML aDAOInnoParticle = (DAOInnoParticlePhpXML) DAOFactory
                .getInstance().getDAOInnoParticle();

        aXMLWriter.writeStartElement("Concept");

        // Id
        aXMLWriter.writeStartElement("Id");
        aXMLWriter.writeCharacters("" + aConcept.getId());
        aXMLWriter.writeEndElement();

        // Type
        aXMLWriter.writeStartElement("Type");
        aXMLWriter.writeCharacters("" + getConceptType(aConcept));
        aXMLWriter.writeEndElement();

        // idParent
        aXMLWriter.writeStartElement("idParent");
        // A concept without a whole throws here, so create and update need the parent set first;
        // the root domain has no parent and cannot be exported.
        aXMLWriter.writeCharacters("" + aConcept.getWhole().getId());
        aXMLWriter.writeEndElement();

        // Name
        aXMLWriter.writeStartElement("Name");
        // writeCharacters escapes markup characters, but a null name or description would fail.
        aXMLWriter.writeCharacters(aConcept.getName());
        aXMLWriter.writeEndElement();

        // Description
        aXMLWriter.writeStartElement("Description");
        aXMLWriter.writeCharacters(aConcept.getDescription());
        aXMLWriter.writeEndElement();

        // particle
        aDAOInnoParticle.exportParticle(aXMLWriter, aConcept.getParticle());

        aXMLWriter.writeEndElement();
    }

    // <editor-fold defaultstate="collapsed" desc=" XML extraction">

    /**
     * This method is in charge of extracting the attributs of the current elment
     * like :Type, Name, Desciption...etc
     *
     * @param aXMLReader
     * @param aConceptIn
     */
    public InnoConcept extractConcept(XMLEventReader aXMLReader,
            InnoConcept aConceptIn) throws XMLStreamException {

        InnoConcept aConcept = aConceptIn;
        int aId = 0;
        int aType = 0;
        int aIdParent = 0;
        InnoConcept aWhole = null;
        String aName = "";
        // This placeholder stays only if no Description element is found; it is never pushed to
        // the concept in that case.
        String aDescription = "Pb traitement des balises debut-fin";

        // reading out the tags
        while (aXMLReader.hasNext()) {

            XMLEvent aEvent = aXMLReader.nextEvent();

            switch (aEvent.getEventType()) {
            case XMLStreamConstants.START_ELEMENT:
                StartElement aStartElement = aEvent.asStartElement();
                // Id - start parsing attribut Id
                if (aStartElement.getName().getLocalPart().compareTo("Id") == 0) {
                    // get Id
                    System.out
                            .println("DAOInnoConcept/ Extract concept  - found Id");
                    // Id must come before Type, because Type creates or fills the concept with
                    // whatever id has been read so far; a Type seen first would give id 0.
                    aId = XMLTool.getInt(aXMLReader, "Id");

                    // Type -  // We suppose here that the type is coming first
                } else if (aStartElement.getName().getLocalPart().compareTo("Type") == 0) {
                    // get Type
                    System.out
                            .println("DAOInnoConcept/ Extract concept  - found Type");
                    aType = XMLTool.getInt(aXMLReader, "Type");
                    // Instantiate if not done
                    if (aConcept == null) {
                        // An unknown type code gives null; the rest of this concept is then skipped.
                        aConcept = instantiateInnoConcept(aType, aId);
                    } else {
                        // When a concept is passed in, this is where it gets its server id; Name,
                        // Description, idParent, Particle and Friend-of all need Type to have been
                        // read before them.
                        aConcept.setId(aId);
                    }

                    // Without a concept, the elements below are skipped
                } else if (aConcept == null) {

                    // Name
                } else if (aStartElement.getName().getLocalPart().compareTo("Name") == 0) {
                    // get Name
                    System.out
                            .println("DAOInnoConcept/ Extract concept - found Name");
                    aName = XMLTool.getString(aXMLReader, "Name");
                    aConcept.setName(aName);

                    // Description
                } else if (aStartElement.getName().getLocalPart().compareTo("Description") == 0) {
                    // get Description
                    System.out
                            .println("DAOInnoConcept/ Extract concept - found Description");
                    aDescription = XMLTool.getString(aXMLReader, "Description");
                    aConcept.setDescription(aDescription);

                    // idParent
                } else if (aStartElement.getName().getLocalPart().compareTo("idParent") == 0) {
                    // get idParent
                    System.out
                            .println("DAOInnoConcept/ Extract concept - found idParent");
                    aIdParent = XMLTool.getInt(aXMLReader, "idParent");
                    // try to find it in the cache map
                    aWhole = findCache(aIdParent);

                    if (aWhole == null) {
                        System.out
                                .println("DAOInnoConcept/ Extract concept - warning no existing Parent");
                    }
                    aConcept.setWhole(aWhole);

                    // particle
                } else if (aStartElement.getName().getLocalPart().compareTo("Particle") == 0) {
                    // Found a new link
                    System.out
                            .println("DAOInnoConcept / Extract Particle  - found Particle");
                    InnoParticle aParticle = aConcept.getParticle();
                    ((DAOInnoParticlePhpXML) DAOFactory.getInstance().getDAOInnoParticle())
                            .extractParticle(aXMLReader, aParticle);


                    // Friend
                } else if (aStartElement.getName().getLocalPart().compareTo("Friend-of") == 0) {
                    System.out
                            .println("DAOInnoConcept / Extract Particle  - found friend");
                    int aIdFriend = XMLTool.getInt(aXMLReader, "Friend-of");
                    // The key does not depend on which of the two concepts reports the link, so a
                    // friendship listed on both sides is stored once.
                    String aKey = SQLTool.getKeyIncrease(aConcept.getId(), aIdFriend);

                    if (theBuildingFriends.get(aKey) == null) {
                        theBuildingFriends.put(aKey, aConcept);
                    }
                }
                break;

                // we reach the end of the concept - good bye
            case XMLStreamConstants.END_ELEMENT:
                EndElement aEndElement = aEvent.asEndElement();
                System.out
                        .println("DAOInnoConcept/find components - end parsing element" + aEndElement.getName());
                // Only the matching Concept close ends the read; nested end tags just pass.
                // Running out of events first returns null.
                if (aEndElement.getName().getLocalPart().compareTo("Concept") == 0) {
                    return aConcept;
                }
                break;
            }
        }
        return null;
    }

    // </editor-fold>

    /**
     * Finding a single concept by its Id is not supported here
     *
     * @param aId
     * @return always null
     */
    @Override
    public InnoConcept find(int aId) {
        return null;
    }

    /**
     * @see com.alberix.idea.InnoConcept
     */
    @Override
    public InnoDomain getRootDomain() {
        //find it in the cache
        InnoDomain aRootDomain = (InnoDomain) findCache(0);

        // The root does not exist yet
        if (aRootDomain == null) {
            // create it
            ((DAOFactoryPhpXML) DAOFactory.getInstance()).synchronize();
            aRootDomain = (InnoDomain) instantiateInnoConcept(TYPE_DOMAIN, 0);
            aRootDomain.setName("Root");
            // cache it
            cache(aRootDomain);
        }
        // if the component of the domain are not elements
        if (!aRootDomain.isVisible()) {
            // get them from server
            findComponents(aRootDomain);
        }

        return aRootDomain;
    }

    // <editor-fold defaultstate="collapsed" desc=" Utilities">
    /**
     * instantiate concept depending on type
     *
     * @param aTypeOfConcept
     * @param aIdConcept
     * @return concept
     */
    private InnoConcept instantiateInnoConcept(int aTypeOfConcept,
            int aIdConcept) {

        InnoConcept aConcept = null;

        // Codes outside 1 to 7, TYPE_NONE included, give null.
        switch (aTypeOfConcept) {
        case TYPE_GOAL:
            aConcept = new InnoGoal();
            break;
        case TYPE_SOLUTION:
            aConcept = new InnoSolution();
            break;
        case TYPE_PROBLEM:
            aConcept = new InnoProblem();
            break;
        case TYPE_BUSINESSMODEL:
            aConcept = new BusinessModel();
            break;
        case TYPE_CUSTOMERSEGMENT:
            aConcept = new BusinessCustomerSegment();
            break;
        case TYPE_DOMAIN:
            aConcept = new InnoDomain();
            break;
        case TYPE_UNIQUEVALUEPROPOSITION:
            aConcept = new BusinessUniqueValueProposition();
            break;
        }

        if (aConcept != null) {
            aConcept.setId(aIdConcept);
        }

        return aConcept;
    }

    /**
     * get the concept type
     *
     * @param aConcept
     * @return type of concept
     */
    private int getConceptType(InnoConcept aConcept) {
        int aType = TYPE_NONE;

        // Exact class matching: a subclass of any of these classes gets TYPE_NONE, which the
        // server cannot rebuild into a known class.
        if (aConcept.getClass() == InnoGoal.class) {
            aType = TYPE_GOAL;
        } else if (aConcept.getClass() == InnoSolution.class) {
            aType = TYPE_SOLUTION;
        } else if (aConcept.getClass() == InnoProblem.class) {
            aType = TYPE_PROBLEM;
        } else if (aConcept.getClass() == BusinessModel.class) {
            aType = TYPE_BUSINESSMODEL;
        } else if (aConcept.getClass() == BusinessCustomerSegment.class) {
            aType = TYPE_CUSTOMERSEGMENT;
        } else if (aConcept.getClass() == InnoDomain.class) {
            aType = TYPE_DOMAIN;
        } else if (aConcept.getClass() == BusinessUniqueValueProposition.class) {
            aType = TYPE_UNIQUEVALUEPROPOSITION;
        }

        return aType;
    }

    // <editor-fold defaultstate="collapsed" desc="Caches Utilities">

    protected InnoConcept findCache(int aId) {

        // Returns null for an id that is not cached; the cache is never filled from the server one
        // concept at a time, because find always returns null.
        return theInnoConcepts.get(aId);
    }

    protected InnoConcept removeCache(int aId) {

        return theInnoConcepts.remove(aId);
    }

    protected void cache(InnoConcept aInnoConcept) {

        // A second concept with the same id replaces the first one in the cache.
        this.theInnoConcepts.put(aInnoConcept.getId(), aInnoConcept);
    }
    // </editor-fold>

    // </editor-fold>
}
