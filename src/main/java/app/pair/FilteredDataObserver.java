/*
 * Adapter observer that refreshes the FilteredActivity's info text whenever the adapter reports a
 * full data change.
 */
package app.pair;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovel.android.library.activities.FilteredActivity;

public class FilteredDataObserver extends RecyclerView.AdapterDataObserver {
    public final FilteredActivity activity;

    public FilteredDataObserver(final FilteredActivity filteredActivity) {
        this.activity = filteredActivity;
    }

    @Override
    public void onChanged() {
        int defaultIndex = FilteredActivity.DEFAULT_INDEX;
        // Only onChanged is overridden, so item-range notifications leave the info text untouched.
        this.activity.updateInfoText();
    }
}
