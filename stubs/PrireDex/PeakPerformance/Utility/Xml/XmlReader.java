// Stand-in for the framework's XmlReader, written from its callers in src/main/java; the work is
// handed on to javax.xml (DOM, XPath and a Transformer).
package PrireDex.PeakPerformance.Utility.Xml;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlReader {
	private Document document;

	/** A reader with no document, for the methods that are given a node. */
	public XmlReader() {
	}

	/** Parses the file; throws when it is missing or not well-formed. */
	public XmlReader(String file) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
	}

	/** "/a/b" is an XPath from the document's root; a bare name is the first element of that name. */
	public Node getNode(String path) throws XPathExpressionException {
		if (path.startsWith("/")) {
			return (Node) XPathFactory.newInstance().newXPath().evaluate(path, document, XPathConstants.NODE);
		}
		return document.getElementsByTagName(path).item(0);
	}

	/** The node itself when it has that name, else its first descendant element of that name. */
	public Node getNode(Node node, String name) {
		if (node.getNodeName().equals(name)) {
			return node;
		}
		return getNodeList(node, name).item(0);
	}

	/** The descendant elements of that name, in document order. */
	public NodeList getNodeList(Node node, String name) {
		return ((Element) node).getElementsByTagName(name);
	}

	/** The attribute's text, "" when the element has no such attribute. */
	public String getAttribute(Node node, String name) {
		return ((Element) node).getAttribute(name);
	}

	/** The element as XML text, without a declaration. */
	public static String toString(Element element) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter text = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(text));
			return text.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
