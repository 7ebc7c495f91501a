/*
 * Menu item handler that makes the activity's search field visible; returning true marks the click
 * as consumed, so no further menu handling runs for it.
 */
package app.pair;

import android.view.MenuItem;

import com.ixrovel.android.library.activities.FilteredActivity;

public final class FilterMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final FilteredActivity activity;

    public FilterMenuItemListener(FilteredActivity filteredActivity) {
        this.activity = filteredActivity;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.searchController.setSearchVisible(true);
        return true;
    }
}
