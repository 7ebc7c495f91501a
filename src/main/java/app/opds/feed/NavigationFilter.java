package app.opds.feed;

import app.opds.model.DocumentReader;

/**
 * The facet panel of a book listing, shown as a page of its own (one entry per facet).
 */
public class NavigationFilter extends NavigationItem {
    public NavigationFilter(DocumentReader catalog) {
        super(catalog);
    }

    @Override
    public boolean isBookListing() {
        return false;
    }

    @Override
    public boolean isParentCandidate() {
        return false;
    }
}
