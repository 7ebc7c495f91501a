package app.opds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import core.app.net.http.FetchedDocument;
import core.opds.xml.XmlHelper;

import org.junit.Test;

/** The OpenSearch description rule of a catalog search: which Url template the query goes to. */
public class SearchSupplierTest {

    private static FetchedDocument description(String urls) {
        String xml = "<OpenSearchDescription xmlns=\"" + SearchSupplier.OPENSEARCH_NS + "\"><ShortName>Shelf</ShortName>" + urls + "</OpenSearchDescription>";
        return new FetchedDocument("http://h/os.xml", 200, "application/opensearchdescription+xml", xml, null,
                XmlHelper.getChild(xml, SearchSupplier.OPENSEARCH_NS, "OpenSearchDescription").getOwnerDocument());
    }

    @Test
    public void theAtomTemplateIsChosenElseTheFirstOne() {
        // An Atom Url wins over an HTML one listed before it.
        assertEquals("http://h/atom?q={searchTerms}", SearchSupplier.findTemplate(description(
                "<Url type=\"text/html\" template=\"http://h/html?q={searchTerms}\"/>"
                        + "<Url type=\"application/atom+xml;profile=opds-catalog\" template=\"http://h/atom?q={searchTerms}\"/>")));
        // Without an Atom Url, the first Url that has a template.
        assertEquals("http://h/html?q={searchTerms}", SearchSupplier.findTemplate(description(
                "<Url type=\"text/html\" template=\"\"/><Url type=\"text/html\" template=\"http://h/html?q={searchTerms}\"/>")));
        // No Url at all, or no answer: no template.
        assertNull(SearchSupplier.findTemplate(description("")));
        assertNull(SearchSupplier.findTemplate(null));
    }
}
