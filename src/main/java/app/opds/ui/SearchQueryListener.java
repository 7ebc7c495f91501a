/*
 * Runs an OPDS search when the user submits text in the search view. A SearchQuery built from the
 * viewer's current search link is shared by the start step, the io-thread SearchSupplier and the
 * result and error consumers, which run on the main thread; the search view then closes and the
 * toolbar container shows again.
 */
package app.opds.ui;

import android.view.View;

import app.ui.util.ViewUtils2;

import com.lapism.searchview.SearchView;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;

import io.reactivex.rxjava3.internal.functions.Functions;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final OpdsViewerActivity activity;
    public final View toolbarContainer;

    public SearchQueryListener(final OpdsViewerActivity activity, final View toolbarContainer) {
        this.activity = activity;
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        OpdsViewerActivity viewer = this.activity;
        final SearchQuery searchQuery = new SearchQuery(viewer.searchLink, query);
        // The start step is queued on the main thread rather than run inline.
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new SearchStartRunnable(searchQuery, viewer));

        final SearchSupplier task = new SearchSupplier(searchQuery, viewer);
        // bindToLifecycle ties the search stream to the activity's lifecycle.
        io.reactivex.rxjava3.core.Observable.<app.opds.feed.NavigationItem>defer(task)
                .compose(viewer.bindToLifecycle())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SearchResultConsumer(searchQuery, viewer), new SearchErrorConsumer(searchQuery, viewer), Functions.EMPTY_ACTION);

        this.activity.searchToolbar.setSearchVisible(false);
        ViewUtils2.setVisible(this.toolbarContainer);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Nothing happens per keystroke; only a submit starts a search.
        return true;
    }
}
