/*
 * Keeps FilteredActivity's footer in step with the search view. Opening search hides the footer;
 * closing clears the searching flag and shows it again.
 */
package app.pair;

import com.lapism.searchview.SearchView;
import com.ixrovel.android.library.activities.FilteredActivity;

public class FilteredSearchCloseListener implements SearchView.OnOpenCloseListener {
    public final FilteredActivity activity;

    public FilteredSearchCloseListener(final FilteredActivity filteredActivity) {
        this.activity = filteredActivity;
    }

    @Override
    public boolean onOpen() {
        this.activity.setFooterVisible(false, true);
        return true;
    }

    @Override
    public boolean onClose() {
        // FilteredQueryListener sets searching on every query; only this close callback resets it.
        this.activity.searching = false;
        this.activity.setFooterVisible(true, false);
        return true;
    }
}
