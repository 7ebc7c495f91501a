/*
 * Consumer for the {books, notes} pair: when the drawer exists, it writes index 0 as the book
 * count and index 1 as the note count into the header and updates the last sync line; without a
 * navigation view it does nothing.
 */
package app.base.android.library.activities;

import com.ixrovel.android.library.activities.GlobalNavigationView;
import com.ixrovel.android.library.activities.TabbedActivity;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shows the counts of {@link NavDrawerInfoCallable} and the last sync date in the drawer header.
 */
public final class NavDrawerInfoConsumer implements Consumer<int[]> {
    public final TabbedActivity activity;

    public NavDrawerInfoConsumer(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(int[] counts) {
        GlobalNavigationView navigationView = this.activity.navigationView;
        if (navigationView != null) {
            navigationView.updateHeaderInfos(counts[0], counts[1]);
            navigationView.updateLastSync();
        }
    }
}
