/*
 * Builds the package from its OPF when constructed: from the metadata it keeps the first title,
 * description, publisher and language, collects every creator, subject and identifier, and stores
 * each meta by its property or name. The manifest is read before the spine, because each itemref's
 * href and media type are looked up through manifestById. Navigation tables load lazily on the
 * first request, from the EPUB 3 nav document when a manifest item has the nav property, or else
 * from the NCX. A failed load is swallowed, and a missing table comes back empty. Reading
 * navigation also sets the spine items' titles, and resources are read through the Container
 * relative to the OPF's folder.
 */
package org.readium.sdk.android;

// Stand-in for the Readium SDK's Package (one package document of an EPUB: metadata, manifest,
// spine and navigation tables). This stand-in reads the OPF and the navigation document (EPUB 3
// nav, or the NCX of EPUB 2) itself with the DOM parser, and serves resources from the zip.

import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;
import org.readium.sdk.android.util.ResourceInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class Package {
    private final Container container;
    private final String opfPath;
    private final String basePath;
    private final List<ManifestItem> manifest = new ArrayList<>();
    private final Map<String, ManifestItem> manifestById = new HashMap<>();
    private final List<SpineItem> spine = new ArrayList<>();
    private final Map<String, String> metaProperties = new HashMap<>();
    private final List<String> authors = new ArrayList<>();
    private final List<String> subjects = new ArrayList<>();
    private final List<String> identifiers = new ArrayList<>();
    private String title;
    private String description;
    private String publisher;
    private String language;
    private int spineElementStep = 6;
    private String ncxId;
    private String pageProgressionDirection;
    private Map<String, NavigationTable> navigationTables;

    Package(Container container, String opfPath) throws Exception {
        this.container = container;
        this.opfPath = opfPath;
        int slash = opfPath.lastIndexOf('/');
        this.basePath = slash >= 0 ? opfPath.substring(0, slash + 1) : "";
        parse(parseXml(container.read(opfPath)));
    }

    static Document parseXml(byte[] data) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(false);
        try {
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception ignored) {
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
        return builder.parse(new ByteArrayInputStream(data));
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(localNameOf(n)))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String localNameOf(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static Element first(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    private void parse(Document doc) {
        Element root = doc.getDocumentElement();
        List<Element> top = children(root, null);
        Element metadata = first(root, "metadata");
        if (metadata != null) {
            for (Element e : children(metadata, null)) {
                String name = localNameOf(e);
                String text = e.getTextContent() != null ? e.getTextContent().trim() : "";
                switch (name) {
                    case "title":
                        if (title == null) title = text;
                        break;
                    case "description":
                        if (description == null) description = text;
                        break;
                    case "creator":
                        authors.add(text);
                        break;
                    case "publisher":
                        if (publisher == null) publisher = text;
                        break;
                    case "subject":
                        subjects.add(text);
                        break;
                    case "language":
                        if (language == null) language = text;
                        break;
                    case "identifier":
                        identifiers.add(text);
                        break;
                    case "meta":
                        String property = e.getAttribute("property");
                        if (!property.isEmpty()) {
                            metaProperties.put(property, text);
                        } else if (!e.getAttribute("name").isEmpty()) {
                            metaProperties.put(e.getAttribute("name"), e.getAttribute("content"));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        Element manifestElement = first(root, "manifest");
        if (manifestElement != null) {
            for (Element e : children(manifestElement, "item")) {
                ManifestItem item = new ManifestItem(e.getAttribute("id"), e.getAttribute("href"), e.getAttribute("media-type"), e.getAttribute("properties"));
                manifest.add(item);
                manifestById.put(item.getId(), item);
            }
        }
        Element spineElement = first(root, "spine");
        if (spineElement != null) {
            spineElementStep = (top.indexOf(spineElement) + 1) * 2;
            ncxId = spineElement.getAttribute("toc");
            pageProgressionDirection = spineElement.getAttribute("page-progression-direction");
            for (Element e : children(spineElement, "itemref")) {
                String idref = e.getAttribute("idref");
                ManifestItem item = manifestById.get(idref);
                spine.add(new SpineItem(idref, item != null ? item.getHref() : null, item != null ? item.getMediaType() : null, e.getAttribute("properties"), !"no".equals(e.getAttribute("linear"))));
            }
        }
    }

    public String getPath() {
        return basePath;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Like the SDK's own strings, empty (not null) when the package names none. */
    public String getPublisher() {
        return publisher != null ? publisher : "";
    }

    public String getLanguage() {
        return language != null ? language : "";
    }

    public List<String> getAuthorList() {
        return authors;
    }

    public List<String> getSubjects() {
        return subjects;
    }

    /** The first identifier that is an ISBN (urn:isbn:, or 10/13 digits once dashes go), or null. */
    public String getIsbn() {
        for (String id : identifiers) {
            String value = id.toLowerCase().startsWith("urn:isbn:") ? id.substring(9) : id;
            String digits = value.replace("-", "").replace(" ", "");
            if (digits.matches("[0-9]{9}[0-9Xx]|[0-9]{13}")) {
                return digits;
            }
        }
        return null;
    }

    /** "pre-paginated" or "reflowable" (the default). */
    public String getRenditionLayout() {
        String layout = metaProperties.get("rendition:layout");
        return layout != null && !layout.isEmpty() ? layout : "reflowable";
    }

    public String getRenditionFlow() {
        String flow = metaProperties.get("rendition:flow");
        return flow != null ? flow : "auto";
    }

    /** True when the package declares the meta property "prefix:name". */
    public boolean containsProperty(String name, String prefix) {
        return metaProperties.containsKey(prefix + ":" + name);
    }

    /** The gestures the book turns off (meta ixrovel:disable-gestures), or "" when it names none. */
    public String getDisableGestures() {
        return metaProperties.getOrDefault("ixrovel:disable-gestures", "");
    }

    /** The value of a package-level meta, e.g. "cover" from the EPUB 2 cover meta. */
    public String getProperty(String name) {
        return metaProperties.get(name);
    }

    public ManifestItem getManifestItemById(String id) {
        return manifestById.get(id);
    }

    public List<ManifestItem> getManifestTable() {
        return manifest;
    }

    public List<SpineItem> getSpineItems() {
        return spine;
    }

    public SpineItem getSpineItem(String idref) {
        for (SpineItem item : spine) {
            if (item.getIdRef().equals(idref)) {
                return item;
            }
        }
        return null;
    }

    /** The CFI steps from the package document to the spine item with this id, e.g. "/6/4[chap1]". */
    public String getCFISubpathForManifestItemWithID(String idref) {
        for (int i = 0; i < spine.size(); i++) {
            if (spine.get(i).getIdRef().equals(idref)) {
                return "/" + spineElementStep + "/" + ((i + 1) * 2) + "[" + idref + "]";
            }
        }
        return null;
    }

    /** Pages of the page list when the book has one, else one per spine item. */
    public int getPagesCount() {
        int pages = getPageList().getChildren().size();
        return pages > 0 ? pages : spine.size();
    }

    /** A resource of the package; path is relative to the package document's folder. */
    public InputStream getInputStream(String path, boolean isRange) throws IOException {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        byte[] data = container.read(basePath + URLDecoder.decode(relative, "UTF-8"));
        if (data == null) {
            data = container.read(basePath + relative);
        }
        if (data == null) {
            throw new IOException("No resource " + path);
        }
        return new ResourceInputStream(data);
    }

    public NavigationTable getTableOfContents() {
        return navigationTable("toc");
    }

    public NavigationTable getPageList() {
        return navigationTable("page-list");
    }

    public NavigationTable getListOfFigures() {
        return navigationTable("lof");
    }

    public NavigationTable getListOfIllustrations() {
        return navigationTable("loi");
    }

    public NavigationTable getListOfTables() {
        return navigationTable("lot");
    }

    public void close() {
    }

    /**
     * The package as ReadiumSDK.reader.openBook reads it: the root URL resources are fetched from
     * (the local server serves them relative to the package document), layout, flow and spine.
     */
    public org.json.JSONObject toJSON() throws org.json.JSONException {
        org.json.JSONObject json = new org.json.JSONObject();
        json.put("rootUrl", "/");
        json.put("rendition_layout", getRenditionLayout());
        json.put("rendition_flow", getRenditionFlow());
        org.json.JSONArray items = new org.json.JSONArray();
        for (SpineItem item : spine) {
            org.json.JSONObject o = new org.json.JSONObject();
            o.put("href", item.getHref());
            o.put("idref", item.getIdRef());
            o.put("media_type", item.getMediaType());
            o.put("linear", item.isLinear() ? "yes" : "no");
            o.put("rendition_layout", item.isFixedLayout(this) ? "pre-paginated" : "reflowable");
            items.put(o);
        }
        org.json.JSONObject spineJson = new org.json.JSONObject();
        spineJson.put("items", items);
        spineJson.put("direction", pageProgressionDirection != null && !pageProgressionDirection.isEmpty() ? pageProgressionDirection : "default");
        json.put("spine", spineJson);
        return json;
    }

    private synchronized NavigationTable navigationTable(String type) {
        if (navigationTables == null) {
            navigationTables = new HashMap<>();
            try {
                loadNavigation();
            } catch (Exception ignored) {
            }
        }
        NavigationTable table = navigationTables.get(type);
        if (table == null) {
            table = new NavigationTable(type, "", "");
            navigationTables.put(type, table);
        }
        return table;
    }

    private void loadNavigation() throws Exception {
        ManifestItem nav = null;
        for (ManifestItem item : manifest) {
            if (item.hasProperty("nav")) {
                nav = item;
                break;
            }
        }
        if (nav != null) {
            Document doc = parseXml(container.read(basePath + nav.getHref()));
            NodeList navs = doc.getElementsByTagNameNS("*", "nav");
            for (int i = 0; i < navs.getLength(); i++) {
                Element navElement = (Element) navs.item(i);
                String type = navElement.getAttributeNS("http://www.idpf.org/2007/ops", "type");
                if (type.isEmpty()) {
                    type = navElement.getAttribute("epub:type");
                }
                Element heading = null;
                for (Element e : children(navElement, null)) {
                    if (localNameOf(e).matches("h[1-6]")) {
                        heading = e;
                        break;
                    }
                }
                NavigationTable table = new NavigationTable(type, heading != null ? heading.getTextContent().trim() : "", nav.getHref());
                Element ol = first(navElement, "ol");
                if (ol != null) {
                    addNavPoints(table, ol);
                }
                navigationTables.put(type, table);
            }
            return;
        }
        ManifestItem ncx = ncxId != null ? manifestById.get(ncxId) : null;
        if (ncx == null) {
            for (ManifestItem item : manifest) {
                if ("application/x-dtbncx+xml".equals(item.getMediaType())) {
                    ncx = item;
                    break;
                }
            }
        }
        if (ncx != null) {
            Document doc = parseXml(container.read(basePath + ncx.getHref()));
            NavigationTable toc = new NavigationTable("toc", "", ncx.getHref());
            NodeList maps = doc.getElementsByTagNameNS("*", "navMap");
            if (maps.getLength() > 0) {
                addNcxPoints(toc, (Element) maps.item(0));
            }
            navigationTables.put("toc", toc);
            NodeList pageLists = doc.getElementsByTagNameNS("*", "pageList");
            if (pageLists.getLength() > 0) {
                NavigationTable pages = new NavigationTable("page-list", "", ncx.getHref());
                for (Element target : children((Element) pageLists.item(0), "pageTarget")) {
                    pages.getChildren().add(new NavigationPoint(ncxLabel(target), ncxContent(target)));
                }
                navigationTables.put("page-list", pages);
            }
        }
    }

    private void addNavPoints(NavigationElement parent, Element ol) {
        for (Element li : children(ol, "li")) {
            Element a = first(li, "a");
            if (a == null) {
                a = first(li, "span");
            }
            String label = a != null ? a.getTextContent().trim().replaceAll("\\s+", " ") : "";
            String href = a != null ? a.getAttribute("href") : "";
            NavigationPoint point = new NavigationPoint(label, href);
            parent.getChildren().add(point);
            nameSpineItem(label, href);
            Element childOl = first(li, "ol");
            if (childOl != null) {
                addNavPoints(point, childOl);
            }
        }
    }

    /** The first navigation entry that points into a spine item gives that item its title. */
    private void nameSpineItem(String label, String href) {
        String path = href.split("#")[0];
        for (SpineItem item : spine) {
            if (item.title == null && item.getHref() != null && !path.isEmpty() && (path.endsWith(item.getHref()) || item.getHref().endsWith(path))) {
                item.title = label;
            }
        }
    }

    private void addNcxPoints(NavigationElement parent, Element element) {
        for (Element navPoint : children(element, "navPoint")) {
            NavigationPoint point = new NavigationPoint(ncxLabel(navPoint), ncxContent(navPoint));
            parent.getChildren().add(point);
            nameSpineItem(ncxLabel(navPoint), ncxContent(navPoint));
            addNcxPoints(point, navPoint);
        }
    }

    private static String ncxLabel(Element e) {
        Element label = first(e, "navLabel");
        return label != null ? label.getTextContent().trim() : "";
    }

    private static String ncxContent(Element e) {
        Element content = first(e, "content");
        return content != null ? content.getAttribute("src") : "";
    }
}
