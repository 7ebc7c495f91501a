/*
 * Live search for FilteredActivity. Each text change and each submit builds a filter from the
 * query and installs it on the list adapter. It also records the query and the searching flag on
 * the activity, then refreshes the list and its info text.
 */
package app.pair;

import com.lapism.searchview.SearchView;
import com.ixrovel.android.library.activities.FilteredActivity;

public class FilteredQueryListener implements SearchView.OnQueryTextListener {
    public final FilteredActivity activity;

    public FilteredQueryListener(final FilteredActivity filteredActivity) {
        this.activity = filteredActivity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both callbacks run the same steps, so typing already filters the list and submit
        // re-applies the same query.
        this.activity.listAdapter.setFilter(this.activity.createSearchFilter(newText), true);
        this.activity.searching = true;
        this.activity.searchQuery = newText;
        this.activity.notifyDataSetChanged();
        this.activity.updateInfoText();
        // Returning true reports the event as handled here.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.activity.listAdapter.setFilter(this.activity.createSearchFilter(query), true);
        this.activity.searching = true;
        this.activity.searchQuery = query;
        this.activity.notifyDataSetChanged();
        this.activity.updateInfoText();
        return true;
    }
}
