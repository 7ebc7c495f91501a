/*
 * Handles a failed search: logs the error message, closes the loading dialog that
 * SearchStartRunnable stored in the query and shows the not-found message.
 */
package app.opds.ui;

import android.util.Log;

import app.eula.AppUtils;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Closes the search dialog and tells the user the search found nothing to show.
 */
public final class SearchErrorConsumer implements Consumer<Throwable> {
    public final SearchQuery searchQuery;
    public final OpdsViewerActivity viewer;

    public SearchErrorConsumer(SearchQuery searchQuery, OpdsViewerActivity viewer) {
        this.searchQuery = searchQuery;
        this.viewer = viewer;
    }

    @Override
    public void accept(Throwable error) {
        Log.w("OpdsSearch", "Search failed: " + error.getMessage());
        // The dialog comes from the shared SearchQuery, the same one the result consumer closes on
        // success.
        AppUtils.Helpers.dismissDialog(viewer, searchQuery.dialog);
        viewer.showToast(R.string.failed_to_find_a_link, 0);
    }
}
