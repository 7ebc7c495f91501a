/*
 * Removes each given collection from the activity's collection manager, then refreshes the filter
 * panel when it is showing the first category.
 */
package app.pair;

import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;

import java.util.Collection;

public final class ApplyCollectionsFilterTask implements Runnable {
    public final FilteredActivity activity;
    public final Collection collections;

    public ApplyCollectionsFilterTask(FilteredActivity filteredActivity, Collection collection) {
        this.activity = filteredActivity;
        this.collections = collection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every element must be an ACollection, or this loop throws ClassCastException partway
        // through, after earlier collections are already removed.
        for (ACollection collection : (Collection<ACollection>) this.collections) {
            this.activity.getCollectionManager().removeCollection(collection.collection);
        }
        FilterFragment filterFragment = this.activity.filterFragment;
        // Other categories are left untouched. In edit mode the editable list is rebuilt,
        // otherwise only the collection adapter is refreshed.
        if (filterFragment.isFirstCategory()) {
            if (filterFragment.editMode) {
                filterFragment.showEditCollections();
            } else {
                filterFragment.refreshCollectionAdapter(false);
            }
        }
    }
}
