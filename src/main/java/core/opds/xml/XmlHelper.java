package core.opds.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Small DOM helpers for Atom/OPDS documents (namespace aware).
 */
public final class XmlHelper {

    private XmlHelper() {
    }

    /** Parses the text as a namespace-aware DOM document; null when it is not XML. */
    public static Document parse(String xml) {
        if (xml == null) return null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
            setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
            setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    private static void setFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception ignored) {
            // not supported by this parser implementation
        }
    }

    static boolean matches(Node node, String namespace, String name) {
        if (node.getNodeType() != Node.ELEMENT_NODE) return false;
        String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        if (!name.equals(local)) return false;
        return namespace == null || namespace.equals(node.getNamespaceURI()) || node.getNamespaceURI() == null;
    }

    /** The node itself or its first descendant with that name, or null. */
    public static Element findElement(Node node, String namespace, String name) {
        if (node == null) return null;
        if (node instanceof Document) {
            return findElement(((Document) node).getDocumentElement(), namespace, name);
        }
        if (matches(node, namespace, name)) return (Element) node;
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Element found = findElement(children.item(i), namespace, name);
            if (found != null) return found;
        }
        return null;
    }

    /** The element with that name in the parsed text (the root or below), or null. */
    public static Element getChild(String xml, String namespace, String name) {
        return findElement(parse(xml), namespace, name);
    }

    /** The first direct child element with that name, or null. */
    public static Element getChild(Node parent, String namespace, String name) {
        if (parent == null) return null;
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (matches(child, namespace, name)) return (Element) child;
        }
        return null;
    }

    /** The attribute's value, or "" when the node has no such attribute. */
    public static String getAttribute(Node node, String name) {
        if (node == null) return "";
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) return "";
        Node attribute = attributes.getNamedItem(name);
        return attribute == null || attribute.getNodeValue() == null ? "" : attribute.getNodeValue();
    }

    /** The text content of the first direct child with that name, or null. */
    public static String getChildText(Node parent, String namespace, String name) {
        Element child = getChild(parent, namespace, name);
        return child == null ? null : child.getTextContent();
    }
}
