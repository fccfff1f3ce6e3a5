// Stand-in for the concept server (the PHP scripts under /concepts/ that the PHPXML store talks to).
// It is not the real server: it keeps its data in memory, takes any user at sign-in and answers
// the XML that DAOFactoryPhpXML, DAOInnoConceptPhpXML, DAOInnoParticlePhpXML and LogChange read.
// It speaks plain HTTP over a server socket rather than com.sun.net.httpserver, whose header
// names come out as "Set-cookie" while the client looks for "Set-Cookie" exactly.
// Start: java stubs/ConceptServer.java 8099 (listens on 127.0.0.1); the editor reaches it through
// its proxy setting: java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099 -jar target/ideaview.jar
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConceptServer {

	static class Concept {
		int theId, theType, theIdParent, theIdParticle;
		String theName = "", theDescription = "";
		double theX, theY, theZ, theCharge, theMass;
	}

	static class Change {
		int theId, theDomain, theOperation, theElementType, theElementA, theElementB;
		String theDate, theConcept;
	}

	private final Map<Integer, Concept> theConcepts = new LinkedHashMap<Integer, Concept>();
	private final List<int[]> theFriendships = new ArrayList<int[]>();
	private final List<Change> theChanges = new ArrayList<Change>();
	private int theLastConceptId = 0, theLastParticleId = 0, theLastChangeId = 0;

	public static void main(String[] args) throws IOException {
		int aPort = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		ConceptServer aServer = new ConceptServer();
		try (ServerSocket aListener = new ServerSocket(aPort, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("Concept server stand-in on 127.0.0.1:" + aPort);
			while (true) {
				try (Socket aSocket = aListener.accept()) {
					aServer.handle(aSocket.getInputStream(), aSocket.getOutputStream());
				} catch (IOException aException) {
					System.out.println(aException);
				}
			}
		}
	}

	// One request a connection: request line (absolute URI through a proxy), headers, body
	private synchronized void handle(InputStream aIn, OutputStream aOut) throws IOException {
		String aRequestLine = readLine(aIn);
		if (aRequestLine == null || aRequestLine.isEmpty()) return;
		int aLength = 0;
		for (String aLine = readLine(aIn); aLine != null && !aLine.isEmpty(); aLine = readLine(aIn)) {
			if (aLine.toLowerCase().startsWith("content-length:")) aLength = Integer.parseInt(aLine.substring(15).trim());
		}
		byte[] aBody = aIn.readNBytes(aLength);
		URI aUri = URI.create(aRequestLine.split(" ")[1]);
		String aScript = aUri.getPath().substring(aUri.getPath().lastIndexOf('/') + 1);
		List<String> aHeaders = new ArrayList<String>();
		String aAnswer;
		try {
			aAnswer = answer(aHeaders, aScript, parseQuery(aUri.getRawQuery()), aBody);
		} catch (Exception aException) {
			aAnswer = status("Error");
		}
		byte[] aBytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Answer>" + aAnswer + "</Answer>").getBytes(StandardCharsets.UTF_8);
		StringBuilder aHead = new StringBuilder("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\n");
		for (String aHeader : aHeaders) aHead.append(aHeader).append("\r\n");
		aHead.append("Content-Length: ").append(aBytes.length).append("\r\nConnection: close\r\n\r\n");
		aOut.write(aHead.toString().getBytes(StandardCharsets.ISO_8859_1));
		aOut.write(aBytes);
		aOut.flush();
	}

	private static String readLine(InputStream aIn) throws IOException {
		ByteArrayOutputStream aLine = new ByteArrayOutputStream();
		for (int aByte = aIn.read(); aByte != '\n'; aByte = aIn.read()) {
			if (aByte < 0) return aLine.size() > 0 ? aLine.toString(StandardCharsets.ISO_8859_1) : null;
			if (aByte != '\r') aLine.write(aByte);
		}
		return aLine.toString(StandardCharsets.ISO_8859_1);
	}

	private String answer(List<String> aHeaders, String aScript, Map<String, String> aQuery, byte[] aBody) throws Exception {
		switch (aScript) {
		case "connect.php":
			if (aBody.length == 0) {
				aHeaders.add("Set-Cookie: PHPSESSID=" + UUID.randomUUID().toString().replace("-", "") + "; path=/");
				return status("Ok");
			}
			// sign-in stand-in: a Credential document is all it asks for
			return status(child(parse(aBody), "User") != null ? "Ok" : "Refused");
		case "disconnect.php":
			return status("Ok");
		case "synchronize.php":
			return status("Ok") + element("TimeStamp", now());
		case "findChanges.php":
			return findChanges(aQuery.getOrDefault("StartDate", ""), Integer.parseInt(aQuery.getOrDefault("Id", "0")));
		case "getComponents.php":
			return getComponents(Integer.parseInt(aQuery.get("Id")));
		case "createConcept.php":
			return createConcept(parse(aBody));
		case "updateConcept.php":
			return updateConcept(parse(aBody));
		case "updateParticle.php":
			return updateParticle(parse(aBody));
		case "deleteConcept.php":
			return deleteConcept(Integer.parseInt(aQuery.get("Id")));
		case "linkConcepts.php":
			return linkConcepts(Integer.parseInt(aQuery.get("IdA")), Integer.parseInt(aQuery.get("IdB")));
		case "separateConcepts.php":
			return separateConcepts(Integer.parseInt(aQuery.get("IdA")), Integer.parseInt(aQuery.get("IdB")));
		default:
			return status("UnknownScript");
		}
	}

	// ---- scripts

	private String getComponents(int aIdDomain) {
		StringBuilder aXml = new StringBuilder(status("Ok")).append("<Concepts>");
		for (Concept aConcept : theConcepts.values()) {
			if (aConcept.theIdParent == aIdDomain) {
				aXml.append(conceptXml(aConcept, true));
			}
		}
		return aXml.append("</Concepts>").toString();
	}

	private String createConcept(Element aElement) {
		Concept aConcept = new Concept();
		aConcept.theId = ++theLastConceptId;
		aConcept.theIdParticle = ++theLastParticleId;
		aConcept.theType = Integer.parseInt(child(aElement, "Type"));
		aConcept.theIdParent = Integer.parseInt(child(aElement, "idParent"));
		readConcept(aElement, aConcept);
		theConcepts.put(aConcept.theId, aConcept);
		log(1, 1, aConcept.theId, 0);
		return status("Created") + conceptXml(aConcept, false);
	}

	private String updateConcept(Element aElement) {
		Concept aConcept = theConcepts.get(Integer.parseInt(child(aElement, "Id")));
		if (aConcept == null) return status("NotFound");
		readConcept(aElement, aConcept);
		log(2, 1, aConcept.theId, 0);
		return status("Ok");
	}

	private String updateParticle(Element aElement) {
		int aIdParticle = Integer.parseInt(child(aElement, "Id"));
		for (Concept aConcept : theConcepts.values()) {
			if (aConcept.theIdParticle == aIdParticle) {
				readParticle(aElement, aConcept);
				log(2, 1, aConcept.theId, 0);
				return status("Ok");
			}
		}
		return status("NotFound");
	}

	private String deleteConcept(int aId) {
		if (!theConcepts.containsKey(aId)) return status("NotFound");
		log(3, 1, aId, 0);
		theConcepts.remove(aId);
		theFriendships.removeIf(aPair -> aPair[0] == aId || aPair[1] == aId);
		return status("Ok");
	}

	private String linkConcepts(int aIdA, int aIdB) {
		if (!theConcepts.containsKey(aIdA) || !theConcepts.containsKey(aIdB)) return status("NotFound");
		if (findFriendship(aIdA, aIdB) == null) {
			theFriendships.add(new int[] { aIdA, aIdB });
			log(1, 2, aIdA, aIdB);
		}
		return status("Ok");
	}

	private String separateConcepts(int aIdA, int aIdB) {
		int[] aPair = findFriendship(aIdA, aIdB);
		if (aPair == null) return status("NotFound");
		theFriendships.remove(aPair);
		log(3, 2, aIdA, aIdB);
		return status("Ok");
	}

	private String findChanges(String aStartDate, int aLastId) {
		StringBuilder aXml = new StringBuilder(status("Ok"));
		for (Change aChange : theChanges) {
			// after the last change seen and not before the start date (same text format, so text order is time order)
			if (aChange.theId > aLastId && aChange.theDate.compareTo(aStartDate) >= 0) {
				aXml.append("<LogChange>").append(element("Id", "" + aChange.theId))
					.append(element("Domain", "" + aChange.theDomain)).append(element("Operation", "" + aChange.theOperation))
					.append(element("ElementType", "" + aChange.theElementType)).append(element("ElementA", "" + aChange.theElementA))
					.append(element("ElementB", "" + aChange.theElementB)).append(element("DateEvent", aChange.theDate));
				if (aChange.theConcept != null) aXml.append(aChange.theConcept);
				aXml.append("</LogChange>");
			}
		}
		return aXml.toString();
	}

	// ---- store helpers

	private void log(int aOperation, int aElementType, int aIdA, int aIdB) {
		Change aChange = new Change();
		aChange.theId = ++theLastChangeId;
		aChange.theOperation = aOperation;
		aChange.theElementType = aElementType;
		aChange.theElementA = aIdA;
		aChange.theElementB = aIdB;
		aChange.theDate = now();
		Concept aConcept = theConcepts.get(aIdA);
		aChange.theDomain = aConcept != null ? aConcept.theIdParent : 0;
		// a concept change carries the concept as it is now
		if (aElementType == 1 && aConcept != null) aChange.theConcept = conceptXml(aConcept, false);
		theChanges.add(aChange);
	}

	private int[] findFriendship(int aIdA, int aIdB) {
		for (int[] aPair : theFriendships) {
			if ((aPair[0] == aIdA && aPair[1] == aIdB) || (aPair[0] == aIdB && aPair[1] == aIdA)) return aPair;
		}
		return null;
	}

	private void readConcept(Element aElement, Concept aConcept) {
		aConcept.theName = valueOr(child(aElement, "Name"), "");
		aConcept.theDescription = valueOr(child(aElement, "Description"), "");
		Element aParticle = childElement(aElement, "Particle");
		if (aParticle != null) readParticle(aParticle, aConcept);
	}

	private void readParticle(Element aParticle, Concept aConcept) {
		aConcept.theX = Double.parseDouble(child(aParticle, "X"));
		aConcept.theY = Double.parseDouble(child(aParticle, "Y"));
		aConcept.theZ = Double.parseDouble(child(aParticle, "Z"));
		aConcept.theCharge = Double.parseDouble(child(aParticle, "Charge"));
		aConcept.theMass = Double.parseDouble(child(aParticle, "Mass"));
	}

	// Id comes before Type, as the client reads them
	private String conceptXml(Concept aConcept, boolean withFriends) {
		StringBuilder aXml = new StringBuilder("<Concept>").append(element("Id", "" + aConcept.theId))
			.append(element("Type", "" + aConcept.theType)).append(element("idParent", "" + aConcept.theIdParent))
			.append(element("Name", aConcept.theName)).append(element("Description", aConcept.theDescription))
			.append("<Particle>").append(element("Id", "" + aConcept.theIdParticle)).append(element("X", "" + aConcept.theX))
			.append(element("Y", "" + aConcept.theY)).append(element("Z", "" + aConcept.theZ))
			.append(element("Charge", "" + aConcept.theCharge)).append(element("Mass", "" + aConcept.theMass)).append("</Particle>");
		if (withFriends) {
			for (int[] aPair : theFriendships) {
				if (aPair[0] == aConcept.theId) aXml.append(element("Friend-of", "" + aPair[1]));
				else if (aPair[1] == aConcept.theId) aXml.append(element("Friend-of", "" + aPair[0]));
			}
		}
		return aXml.append("</Concept>").toString();
	}

	// ---- XML and HTTP helpers

	private static String status(String aStatus) {
		return element("Status", aStatus);
	}

	private static String element(String aName, String aText) {
		String aEscaped = aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + aName + ">" + aEscaped + "</" + aName + ">";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String valueOr(String aValue, String aDefault) {
		return aValue != null ? aValue : aDefault;
	}

	private static Element parse(byte[] aBody) throws Exception {
		DocumentBuilderFactory aFactory = DocumentBuilderFactory.newInstance();
		aFactory.setExpandEntityReferences(false);
		return aFactory.newDocumentBuilder().parse(new ByteArrayInputStream(aBody)).getDocumentElement();
	}

	private static Element childElement(Element aParent, String aName) {
		for (Node aNode = aParent.getFirstChild(); aNode != null; aNode = aNode.getNextSibling()) {
			if (aNode instanceof Element && aNode.getNodeName().equals(aName)) return (Element) aNode;
		}
		return null;
	}

	private static String child(Element aParent, String aName) {
		Element aChild = childElement(aParent, aName);
		return aChild != null ? aChild.getTextContent() : null;
	}

	private static Map<String, String> parseQuery(String aRawQuery) {
		Map<String, String> aMap = new HashMap<String, String>();
		if (aRawQuery == null) return aMap;
		for (String aPair : aRawQuery.split("&")) {
			int aEqual = aPair.indexOf('=');
			if (aEqual > 0) aMap.put(aPair.substring(0, aEqual), URLDecoder.decode(aPair.substring(aEqual + 1), StandardCharsets.UTF_8));
		}
		return aMap;
	}
}
