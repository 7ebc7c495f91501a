/*
 * Holds a filtered activity as a filter chip grid callback. The shown class declares no methods
 * beyond keeping that reference.
 */
package app.pair;

import app.popup.FilterChipGrid;

import com.ixrovel.android.library.activities.FilteredActivity;

public final class FilteredActivityRef implements FilterChipGrid.FilterCallback {
    public final FilteredActivity activity;

    public FilteredActivityRef(FilteredActivity activity) {
        this.activity = activity;
    }

}
