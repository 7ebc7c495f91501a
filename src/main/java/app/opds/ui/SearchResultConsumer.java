/*
 * Handles a successful search: closes the loading dialog kept on the query, then pushes the result
 * page onto the viewer.
 */
package app.opds.ui;

import app.eula.AppUtils;
import app.opds.feed.NavigationItem;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Closes the search dialog and shows the result page.
 */
public final class SearchResultConsumer implements Consumer<NavigationItem> {
    public final SearchQuery searchQuery;
    public final OpdsViewerActivity viewer;

    public SearchResultConsumer(SearchQuery searchQuery, OpdsViewerActivity viewer) {
        this.searchQuery = searchQuery;
        this.viewer = viewer;
    }

    @Override
    public void accept(NavigationItem page) {
        AppUtils.Helpers.dismissDialog(viewer, searchQuery.dialog);
        // A page from SearchSupplier already carries the filled-in search URL set before it was
        // emitted.
        viewer.pushDocument(page);
    }
}
