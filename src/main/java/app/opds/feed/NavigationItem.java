package app.opds.feed;

import app.opds.model.DocumentReader;

import com.ixrovel.opds.model.OpdsEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed OPDS (Atom) feed page: its entries, its feed links (search, next, facets, featured
 * galleries) and the catalog it was read for.
 */
public class NavigationItem extends NavigationBase {

    /** The "next" page address of a paged feed. */
    public static class Paging {
        public String nextUrl;
    }

    public String subtitle;
    public String updated;
    public String iconUrl;
    /** opensearch:totalResults when the feed gives it. */
    public Integer totalCount;
    public DocumentReader progressListener;
    public final List<OpdsEntry> entries = new ArrayList<>();
    public final FeedLinks feed = new FeedLinks();
    public final Paging paging = new Paging();

    public NavigationItem() {
    }

    public NavigationItem(DocumentReader catalog) {
        this.progressListener = catalog;
    }

    public List<OpdsEntry> getEntries() {
        return entries;
    }

    public FeedLinks getFeed() {
        return feed;
    }

    public Paging getPaging() {
        return paging;
    }

    public String getNextUrl() {
        return paging.nextUrl;
    }

    public OpdsLink getNextLink() {
        return paging.nextUrl == null ? null : new OpdsLink(paging.nextUrl, "next", null, null);
    }

    /** A page of books (some entry can be acquired) rather than a page of navigation links. */
    public boolean isBookListing() {
        for (OpdsEntry entry : entries) {
            if (entry.isBookLike()) return true;
        }
        return false;
    }

    public boolean hasBooks() {
        return isBookListing();
    }

    /** A navigation page the viewer can go back to from the pages below it. */
    public boolean isParentCandidate() {
        return !isBookListing() && !entries.isEmpty();
    }
}
