/*
 * Turns a DOM feed element into a NavigationItem. Feed-level texts are read first, then one pass
 * over the children sorts links into paging, facet groups and featured galleries, and parses each
 * entry through parseEntry. parseEntry and parseLink share the small DOM helpers below, which
 * match children by local name and treat a missing namespace like Atom. The catalog passed to
 * parse supplies the exclusion keys; with a null catalog nothing is left out. The class has no
 * instance fields, so the shared INSTANCE serves every call.
 */
package app.opds.feed;

import app.opds.model.DocumentReader;

import com.ixrovel.opds.model.OpdsEntry;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an Atom / OPDS 1.x feed (a DOM element) into a NavigationItem and its entries.
 * Entries and facets whose title or id the catalog excludes are left out.
 */
public class OpdsFeedParser {
    public static final String ATOM_NS = "http://www.w3.org/2005/Atom";
    public static final String OPDS_NS = "http://opds-spec.org/2010/catalog";
    public static final String DC_NS = "http://purl.org/dc/terms/";
    public static final String OPENSEARCH_NS = "http://a9.com/-/spec/opensearch/1.1/";
    public static final String THR_NS = "http://purl.org/syndication/thread/1.0";

    public static final OpdsFeedParser INSTANCE = new OpdsFeedParser();

    /** The feed page, or null when the element is null. */
    public NavigationItem parse(DocumentReader catalog, Element feedElement) {
        if (feedElement == null) return null;
        NavigationItem page = new NavigationItem(catalog);
        page.id = childText(feedElement, "id");
        page.title = childText(feedElement, "title");
        page.subtitle = childText(feedElement, "subtitle");
        page.updated = childText(feedElement, "updated");
        page.iconUrl = childText(feedElement, "icon");
        // totalResults is matched by local name alone, whatever its prefix; text that is not an
        // integer, like "about 40", leaves totalCount null.
        String total = childTextAnyNs(feedElement, "totalResults");
        if (total != null) {
            try {
                page.totalCount = Integer.valueOf(total.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        // LinkedHashMap keeps groups in the order of their first facet: facets in groups Language,
        // Sort, Language give two groups, Language first with two links. Facets without a group
        // share the "" group.
        Map<String, FilterGroup> facetGroups = new LinkedHashMap<>();
        for (Element child : children(feedElement)) {
            String name = localName(child);
            if ("link".equals(name)) {
                OpdsLink link = parseLink(child);
                // Every link lands in feed.links before it is sorted, so an excluded facet still
                // appears there and only leaves the facet groups; a second "next" link replaces
                // the first one's URL.
                page.feed.links.add(link);
                if ("next".equals(link.rel)) {
                    page.paging.nextUrl = link.href;
                } else if (link.isFacet()) {
                    // The title checked here already carries the thr:count suffix added by
                    // parseLink, so the key must read "Fiction (12)" rather than "Fiction" to hide
                    // that facet.
                    if (catalog != null && catalog.isExcluded(link.title)) continue;
                    String groupName = link.facetGroup == null ? "" : link.facetGroup;
                    FilterGroup group = facetGroups.get(groupName);
                    if (group == null) {
                        group = new FilterGroup(groupName);
                        facetGroups.put(groupName, group);
                    }
                    group.links.add(link);
                } else if (link.isGallery()) {
                    page.feed.featured.add(link);
                }
            } else if ("entry".equals(name)) {
                // The entry is parsed before the exclusion test because its title and id only
                // exist after parsing; a match on either one drops it.
                OpdsEntry entry = parseEntry(child);
                if (catalog != null && (catalog.isExcluded(entry.title) || catalog.isExcluded(entry.id))) continue;
                page.entries.add(entry);
            }
        }
        page.feed.facets.addAll(facetGroups.values());
        return page;
    }

    public OpdsEntry parseEntry(Element element) {
        OpdsEntry entry = new OpdsEntry();
        entry.id = childText(element, "id");
        entry.title = childText(element, "title");
        // label starts as the title and subtitle (below) as the publisher, both set before the
        // child loop.
        entry.label = entry.title;
        entry.updated = childText(element, "updated");
        entry.summary = childText(element, "summary");
        entry.content = childText(element, "content");
        entry.language = childTextAnyNs(element, "language");
        entry.publisher = childTextAnyNs(element, "publisher");
        entry.published = childText(element, "published");
        // A dc:issued date stands in when there is no Atom published element.
        if (entry.published == null) entry.published = childTextAnyNs(element, "issued");
        entry.subtitle = entry.publisher;
        List<OpdsLink> links = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        List<OpdsMedia> formats = new ArrayList<>();
        for (Element child : children(element)) {
            String name = localName(child);
            if ("author".equals(name) || "contributor".equals(name)) {
                // Authors and contributors go into one list, in document order.
                entry.authors.add(new OpdsAuthor(childText(child, "name"), childText(child, "uri")));
            } else if ("link".equals(name)) {
                OpdsLink link = parseLink(child);
                links.add(link);
                // Any link whose rel starts with the acquisition rel, buy and sample included,
                // becomes a format when it has an href.
                if (link.isAcquisition() && link.href != null) formats.add(new OpdsMedia(link.href, link.type));
                // A related link whose type contains "cloud" sets the cloud document; when several
                // match, the last one wins.
                if ("related".equals(link.rel) && link.getMimeType().contains("cloud")) entry.document.cloudDocument = link.href;
            } else if ("category".equals(name)) {
                String label = child.getAttribute("label");
                // DOM getAttribute gives "" for a missing attribute, so an empty label falls back
                // to term, and a category with neither adds "".
                categories.add(label != null && label.length() > 0 ? label : child.getAttribute("term"));
            } else if ("extent".equals(name) || "pageCount".equals(name)) {
                // Numeric children are matched by local name in any namespace; text that is not an
                // integer stores null.
                entry.pageCount = parseInt(child.getTextContent());
            } else if ("downloadCount".equals(name) || "count".equals(name)) {
                entry.downloadCount = parseInt(child.getTextContent());
            } else if ("position".equals(name)) {
                entry.position = parseInt(child.getTextContent());
            } else if ("groupMemberId".equals(name)) {
                entry.groupMemberId = parseInt(child.getTextContent());
            } else if ("viewType".equals(name)) {
                entry.viewType = OpdsEntry.OpdsDocumentViewType.findById(parseInt(child.getTextContent()));
            } else if (!ATOM_NS.equals(child.getNamespaceURI())) {
                entry.extras.put(name, child.getTextContent());
            }
        }
        entry.linkGroup = new LinkGroup(links);
        entry.categories = categories;
        entry.formats = formats;
        entry.available = true;
        OpdsLink cover = entry.linkGroup.getCoverLink();
        // coverUrl is the href of the cover link the LinkGroup picks, or null when it picks none.
        entry.coverUrl = cover != null ? cover.href : null;
        return entry;
    }

    public OpdsLink parseLink(Element element) {
        OpdsLink link = new OpdsLink(attr(element, "href"), attr(element, "rel"), attr(element, "type"), attr(element, "title"));
        link.facetGroup = attrNs(element, OPDS_NS, "facetGroup");
        String active = attrNs(element, OPDS_NS, "activeFacet");
        // Only the exact string "true" marks the active facet; "True" or "1" leave it false.
        link.available = "true".equals(active);
        String count = attrNs(element, THR_NS, "count");
        // thr:count is appended to the title: title "Fiction" with count 12 becomes "Fiction
        // (12)"; a link without a title drops the count.
        if (count != null && link.title != null) link.title = link.title + " (" + count + ")";
        for (Element child : children(element)) {
            String name = localName(child);
            if ("price".equals(name)) {
                // With several price children the last one wins; an empty currencycode stores null
                // so the price label shows the value alone.
                link.priceValue = child.getTextContent() == null ? null : child.getTextContent().trim();
                String currency = child.getAttribute("currencycode");
                link.currency = currency != null && currency.length() > 0 ? currency : null;
            } else if ("indirectAcquisition".equals(name)) {
                collectIndirect(child, link);
            }
        }
        return link;
    }

    /**
     * Walks nested indirectAcquisition elements depth first, adding each level's non-empty type
     * from the outside in: an outer type A wrapping an inner type B gives [A, B].
     */
    static void collectIndirect(Element element, OpdsLink link) {
        String type = element.getAttribute("type");
        if (type != null && type.length() > 0) link.indirectTypes.add(type);
        for (Element child : children(element)) {
            if ("indirectAcquisition".equals(localName(child))) collectIndirect(child, link);
        }
    }

    /**
     * Trims before parsing, so " 42 " gives 42; null text or text such as "12.5" gives null
     * instead of throwing.
     */
    static Integer parseInt(String text) {
        if (text == null) return null;
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A DOM built without namespace support has no local names, so the node name is used with its
     * prefix: "dc:language" then fails to match "language".
     */
    static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    /**
     * Keeps only element children, in document order, skipping text and comment nodes; the list is
     * a snapshot taken at the call.
     */
    static List<Element> children(Element element) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) result.add((Element) nodes.item(i));
        }
        return result;
    }

    /** Text of the first Atom child of that name, trimmed; null when there is none. */
    static String childText(Element element, String name) {
        for (Element child : children(element)) {
            String ns = child.getNamespaceURI();
            // A child in another namespace with the same name, such as dc:title, is passed over;
            // only the first match counts.
            if (name.equals(localName(child)) && (ns == null || ATOM_NS.equals(ns))) {
                return child.getTextContent() == null ? null : child.getTextContent().trim();
            }
        }
        return null;
    }

    /** Text of the first child of that local name in any namespace (dc:, opensearch:...). */
    static String childTextAnyNs(Element element, String name) {
        for (Element child : children(element)) {
            // Takes the first child with that local name in whatever namespace, Atom included.
            if (name.equals(localName(child))) {
                return child.getTextContent() == null ? null : child.getTextContent().trim();
            }
        }
        return null;
    }

    static String attr(Element element, String name) {
        // hasAttribute tells a missing attribute (null) from an empty one ("").
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    static String attrNs(Element element, String ns, String name) {
        // getAttributeNS gives "" rather than null for a missing attribute, so emptiness is
        // tested; the literal "opds:" name covers DOMs built without namespace support.
        String value = element.getAttributeNS(ns, name);
        if (value != null && value.length() > 0) return value;
        value = element.getAttribute("opds:" + name);
        // An empty value comes back as null, the same as a missing one.
        return value != null && value.length() > 0 ? value : null;
    }
}
