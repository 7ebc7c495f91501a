/*
 * Parses Atom feed strings through OpdsFeedParser.INSTANCE into a NavigationItem and checks what
 * the catalog viewer reads from it. XmlHelper.getChild first picks the feed element in the ATOM_NS
 * namespace. The first test uses an acquisition feed with paging, a search link, one facet group,
 * a featured link and four entries, one of them excluded by the DocumentReader. It checks entry
 * metadata, cover and format choice, prices, DRM and which links download. The second test uses a
 * feed whose only entry has just a subsection link, so the page is read as navigation and not as a
 * book listing.
 */
package app.opds.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.opds.model.DocumentReader;

import com.ixrovel.opds.model.OpdsEntry;

import core.opds.xml.XmlHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The OPDS (Atom) feed rules the catalog viewer rests on: entries, their links, paging, facets. */
public class OpdsFeedParserTest {
    /**
     * The Atom, OPDS, OpenSearch and Dublin Core namespaces are declared so the prefixed elements
     * and attributes resolve. The two facet links share one facetGroup, and only the first is
     * marked active.
     */
    private static final String FEED = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:opds=\"http://opds-spec.org/2010/catalog\""
            + " xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\" xmlns:dc=\"http://purl.org/dc/terms/\">"
            + "<id>shelf</id><title>New books</title><opensearch:totalResults>42</opensearch:totalResults>"
            + "<link rel=\"next\" type=\"application/atom+xml\" href=\"http://h/new?page=2\"/>"
            + "<link rel=\"search\" type=\"application/opensearchdescription+xml\" href=\"http://h/search.xml\"/>"
            + "<link rel=\"http://opds-spec.org/facet\" opds:facetGroup=\"Language\" opds:activeFacet=\"true\" title=\"French\" href=\"http://h/fr\"/>"
            + "<link rel=\"http://opds-spec.org/facet\" opds:facetGroup=\"Language\" title=\"English\" href=\"http://h/en\"/>"
            + "<link rel=\"http://opds-spec.org/featured\" href=\"http://h/featured\"/>"
            + entry("Free novel", "<summary>A tale.</summary><dc:language>fr</dc:language><dc:publisher>Ink</dc:publisher>"
            + "<link rel=\"http://opds-spec.org/image/thumbnail\" type=\"image/png\" href=\"http://h/t.png\"/>"
            + "<link rel=\"http://opds-spec.org/image\" type=\"image/png\" href=\"http://h/c.png\"/>"
            + "<link rel=\"http://opds-spec.org/acquisition/open-access\" type=\"application/pdf\" href=\"http://h/f.pdf\"/>"
            + "<link rel=\"http://opds-spec.org/acquisition/open-access\" type=\"application/epub+zip\" href=\"http://h/f.epub\"/>")
            + entry("Priced novel", "<link rel=\"http://opds-spec.org/acquisition/buy\" type=\"application/epub+zip\" href=\"http://h/buy\">"
            + "<opds:price currencycode=\"EUR\">4.99</opds:price></link>")
            + entry("Protected novel", "<link rel=\"http://opds-spec.org/acquisition\" type=\"application/vnd.adobe.adept+xml\" href=\"http://h/p.acsm\">"
            + "<opds:indirectAcquisition type=\"application/epub+zip\"/></link>")
            + entry("Hidden novel", "")
            + "</feed>";

    /**
     * Gives an entry the same text as both id and title, with author Ann. The body adds the
     * entry's own elements and links.
     */
    private static String entry(String title, String body) {
        return "<entry><id>" + title + "</id><title>" + title + "</title><author><name>Ann</name></author>" + body + "</entry>";
    }

    @Test
    public void aListingsEntriesLinksPagingAndFacets() {
        // The third argument names "Hidden novel", so the feed's four entries become three on the
        // page.
        DocumentReader catalog = new DocumentReader("Shelf", "http://h/new", Collections.singletonList("Hidden novel"));
        NavigationItem page = OpdsFeedParser.INSTANCE.parse(catalog, XmlHelper.getChild(FEED, OpdsFeedParser.ATOM_NS, "feed"));

        // Feed: title, total, next page, search link; the catalog's excluded entry is left out.
        assertEquals("New books", page.title);
        // totalResults is held as an Integer, hence the boxed 42.
        assertEquals(Integer.valueOf(42), page.totalCount);
        assertEquals("http://h/new?page=2", page.getNextLink().href);
        assertEquals("http://h/search.xml", page.getFeed().findByRel("search").href);
        assertEquals(3, page.getEntries().size());
        // A feed of book entries with a next link is a book listing and not a parent page. The
        // navigation test checks the reverse.
        assertTrue(page.isBookListing());
        assertFalse(page.isParentCandidate());

        // A free book: its metadata, the full cover before the thumbnail, its formats, downloadable.
        OpdsEntry free = page.getEntries().get(0);
        assertEquals("Ann", free.authorNames());
        assertEquals("A tale.", free.summary);
        assertEquals("fr", free.language);
        assertEquals("Ink", free.publisher);
        // The thumbnail link comes first in the feed, yet coverUrl takes the full image link.
        assertEquals("http://h/c.png", free.coverUrl);
        // epubLink and pdfLink choose between the two open-access links by their type.
        assertEquals("http://h/f.epub", free.epubLink().href);
        assertEquals("http://h/f.pdf", free.pdfLink().href);
        assertEquals(OpdsEntry.OpdsDocumentViewType.BOOK, free.getViewType());
        // Both open-access links count as downloads.
        assertEquals(2, free.getLinkSet().downloadLinks.size());

        // A priced book goes to the shop; an Adobe ticket needs a DRM system; neither downloads.
        OpdsLink buy = page.getEntries().get(1).firstLink();
        assertTrue(buy.isBuyLink() && buy.hasPrice());
        // The label joins the price text and its currencycode with a space.
        assertEquals("4.99 EUR", buy.getPriceLabel());
        assertFalse(buy.isDownloadable());
        OpdsLink acsm = page.getEntries().get(2).firstLink();
        // The link's own type is the .acsm ticket type. supportsMimetype also accepts the epub
        // type given by its indirectAcquisition child.
        assertTrue(acsm.isDrmRequired());
        assertTrue(acsm.supportsMimetype("application/epub+zip"));
        assertFalse(acsm.isDownloadable());

        // Facets grouped by name, the active one marked available (the filter panel ticks it); featured galleries apart.
        assertEquals(1, page.getFeed().facets.size());
        // Both Language links fall into one FilterGroup, kept in feed order.
        FilterGroup language = page.getFeed().facets.get(0);
        assertEquals("Language", language.name);
        assertEquals(Arrays.asList("French", "English"), Arrays.asList(language.links.get(0).title, language.links.get(1).title));
        // available follows opds:activeFacet: true for French, and false for English, which lacks
        // the attribute.
        assertTrue(language.links.get(0).available);
        assertFalse(language.links.get(1).available);
        assertEquals("http://h/featured", page.getFeed().featured.get(0).href);
    }

    @Test
    public void aNavigationFeedHasSectionsAndNoNextPage() {
        String feed = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Home</title>"
                + entry("Novels", "<link rel=\"subsection\" type=\"application/atom+xml;profile=opds-catalog\" href=\"http://h/novels\"/>")
                + "</feed>";
        // A null DocumentReader is accepted when there is no catalog and nothing to exclude.
        NavigationItem page = OpdsFeedParser.INSTANCE.parse(null, XmlHelper.getChild(feed, OpdsFeedParser.ATOM_NS, "feed"));

        // The feed has no rel="next" link, so there is no next page.
        assertNull(page.getNextLink());
        assertFalse(page.isBookListing());
        assertTrue(page.isParentCandidate());
        OpdsEntry novels = page.getEntries().get(0);
        // An entry whose only link is an atom+xml subsection is a CATEGORY. Its target is found
        // among the content links.
        assertEquals(OpdsEntry.OpdsDocumentViewType.CATEGORY, novels.getViewType());
        assertEquals("http://h/novels", novels.getContent().links.get(0).href);
    }
}
