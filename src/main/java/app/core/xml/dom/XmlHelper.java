package app.core.xml.dom;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lookups in a parsed (namespace-aware) DOM tree.
 */
public final class XmlHelper {

    private XmlHelper() {
    }

    /**
     * The first element, depth first from node itself, with this namespace and local name; null
     * when there is none.
     */
    public static Node findElement(Node node, String namespaceUri, String localName) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName())
                && (namespaceUri == null || namespaceUri.equals(node.getNamespaceURI()))) {
            return node;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node found = findElement(children.item(i), namespaceUri, localName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The attribute's value, or "" when the node does not have it.
     */
    public static String getAttribute(Node node, String name) {
        if (node instanceof Element) {
            return ((Element) node).getAttribute(name);
        }
        NamedNodeMap attributes = node.getAttributes();
        Node attribute = attributes != null ? attributes.getNamedItem(name) : null;
        return attribute != null ? attribute.getNodeValue() : "";
    }
}
