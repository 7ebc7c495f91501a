/*
 * Supplies the filtered activity's list adapter on demand. The field is read on each call, so an
 * adapter that has been replaced is the one returned.
 */
package app.pair;

import app.core.model.ValueSupplier;

import com.ixrovel.android.library.activities.FilteredActivity;

public final class FilterAdapterSupplier implements ValueSupplier {
    public final FilteredActivity activity;

    public FilterAdapterSupplier(FilteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        return activity.listAdapter;
    }
}
