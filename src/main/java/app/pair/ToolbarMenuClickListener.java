/*
 * Toggles the activity's side panel when the toolbar menu item is clicked, and returns true so the
 * menu treats the click as consumed.
 */
package app.pair;

import android.view.MenuItem;

import com.ixrovel.android.library.activities.FilteredActivity;

public final class ToolbarMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final FilteredActivity activity;

    public ToolbarMenuClickListener(FilteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        activity.sideMenu.toggleSidePanel();
        return true;
    }
}
