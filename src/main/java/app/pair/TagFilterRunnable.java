/*
 * Refreshes the filter panel only while it shows the tag category, then tells the list adapter
 * that its data changed so the list redraws.
 */
package app.pair;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.fragment.FilterFragment;

public final class TagFilterRunnable implements Runnable {
    public final FilteredActivity activity;

    public TagFilterRunnable(FilteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FilterFragment filterFragment = activity.filterFragment;
        TypeMetadata metadata = TypeMetadata.TAG;
        if (filterFragment.currentCategory.getTypeMetadata() == metadata) {
            filterFragment.refreshFilters(true);
        }
        // The adapter is notified in both cases, so the list updates even when another category is
        // shown.
        activity.listAdapter.notifyDataSetChanged();
    }
}
