/*
 * Builds the search URL from the query's search link, fetches it through the viewer's session
 * holder and parses the Atom feed into a page wrapped in an Observable. A missing link, template
 * or result feed is returned as an error Observable rather than thrown.
 */
package app.opds.ui;

import android.net.Uri;

import app.opds.feed.NavigationItem;
import app.opds.feed.OpdsFeedParser;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;

import core.app.net.http.FetchedDocument;
import core.opds.xml.XmlHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs an OPDS search: the feed's search link is an OpenSearch description (whose Atom Url
 * template is used) or a template itself; {searchTerms} takes the query. Gives the result page.
 */
public final class SearchSupplier implements Supplier<Observable<NavigationItem>> {
    public static final String OPENSEARCH_NS = "http://a9.com/-/spec/opensearch/1.1/";

    public final SearchQuery searchQuery;
    public final OpdsViewerActivity viewer;

    public SearchSupplier(SearchQuery searchQuery, OpdsViewerActivity viewer) {
        this.searchQuery = searchQuery;
        this.viewer = viewer;
    }

    @Override
    public Observable<NavigationItem> get() {
        if (searchQuery.searchLink == null || searchQuery.searchLink.href == null) {
            return Observable.error(new IllegalStateException("No search link"));
        }
        String template = searchQuery.searchLink.href;
        // When the link's type names an OpenSearch description, its href is a description document
        // to fetch, not a template.
        if (searchQuery.searchLink.getMimeType().contains("opensearchdescription")) {
            FetchedDocument description = viewer.sessionHolder.fetchFeed(template);
            template = findTemplate(description);
            if (template == null) {
                return Observable.error(new IllegalStateException("No search template"));
            }
        }
        // {searchTerms} takes the encoded query, then each optional placeholder such as
        // {startPage?} is removed: "search?q={searchTerms}&p={startPage?}" with "war peace" gives
        // "search?q=war%20peace&p=".
        String url = template.replace("{searchTerms}", Uri.encode(searchQuery.query))
                .replaceAll("\\{[^}]*\\?\\}", "");
        FetchedDocument result = viewer.sessionHolder.fetchFeed(url);
        Element feed = result == null ? null : XmlHelper.findElement(result.document, OpdsFeedParser.ATOM_NS, "feed");
        // A null fetch result or a document without an Atom feed element reaches parse as null,
        // which returns null; the viewer's profile supplies the exclusion keys.
        NavigationItem page = OpdsFeedParser.INSTANCE.parse(viewer.opdsProfile, feed);
        if (page == null) {
            return Observable.error(new IllegalStateException("No result feed"));
        }
        // The page keeps the filled-in URL, not the template.
        page.setUrl(url);
        return Observable.just(page);
    }

    /** The template of the description's Atom Url (any Url when none is Atom). */
    static String findTemplate(FetchedDocument description) {
        if (description == null || description.document == null) return null;
        // Url elements are matched in any namespace in document order; the first with "atom" in
        // its type wins, otherwise the first non-empty template: a text/html Url followed by an
        // Atom one gives the Atom template.
        NodeList urls = description.document.getElementsByTagNameNS("*", "Url");
        String fallback = null;
        for (int i = 0; i < urls.getLength(); i++) {
            Element url = (Element) urls.item(i);
            String template = url.getAttribute("template");
            if (template == null || template.isEmpty()) continue;
            if (url.getAttribute("type").contains("atom")) return template;
            if (fallback == null) fallback = template;
        }
        return fallback;
    }
}
