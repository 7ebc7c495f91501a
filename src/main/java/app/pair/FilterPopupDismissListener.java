/*
 * When the cloud popup is dismissed, clears the activity's reference to it if no grid item is
 * selected; a popup that still has a selection is kept.
 */
package app.pair;

import android.widget.PopupWindow;

import com.ixrovel.android.library.activities.FilteredActivity;

import java.util.Collections;

public final class FilterPopupDismissListener implements PopupWindow.OnDismissListener {
    public final FilteredActivity activity;

    public FilterPopupDismissListener(FilteredActivity filteredActivity) {
        this.activity = filteredActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        // Drop the popup once nothing is selected in it
        if (Collections.unmodifiableSet(this.activity.cloudPopup.grid.selected).isEmpty()) {
            this.activity.cloudPopup = null;
        }
    }
}
