// Stand-in for the framework's XmlTextWriter, written from its callers in src/main/java; the
// document is built with javax.xml DOM and written by a Transformer, which escapes the values.
package PrireDex.PeakPerformance.Utility.Xml;

import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTextWriter {
	private final Document document;
	private final Deque<Element> open = new ArrayDeque<>();

	public XmlTextWriter() throws ParserConfigurationException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/** Opens an element inside the open one; the first becomes the document's root. */
	public void startElement(String name) {
		Element element = document.createElement(name);
		Node parent = open.isEmpty() ? document : open.peek();
		parent.appendChild(element);
		open.push(element);
	}

	/** Sets an attribute on the open element. */
	public void setAttribute(String name, String value) {
		open.peek().setAttribute(name, value);
	}

	/** Closes the open element. */
	public void endElement() {
		open.pop();
	}

	/** The whole document as XML text, with its declaration. */
	public String toStringComplete() throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		document.setXmlStandalone(true);
		StringWriter text = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(text));
		return text.toString();
	}
}
