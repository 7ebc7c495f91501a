package app.opds.feed;

import com.ixrovel.opds.model.OpdsEntry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a single Atom entry document (application/atom+xml;type=entry).
 */
public final class OpdsEntryParser {

    private OpdsEntryParser() {
    }

    /** The entry at or below the node, or null when there is none. */
    public static OpdsEntry parse(Node node) {
        Element element = core.opds.xml.XmlHelper.findElement(node instanceof Document ? node : node, OpdsFeedParser.ATOM_NS, "entry");
        return element == null ? null : OpdsFeedParser.INSTANCE.parseEntry(element);
    }
}
