/*
 * Supplies the activity's list adapter wrapped in a one-element immutable set.
 */
package app.pair;

import app.core.model.ValueSupplier;

import com.ixrovel.android.library.activities.LibraryActivity;

import java.util.Collections;

public final class AdapterSupplier implements ValueSupplier {
    public final LibraryActivity activity;

    public AdapterSupplier(LibraryActivity
    libraryActivity)
    {
        this.activity = libraryActivity;
    }

    @Override // app.core.model.ValueSupplier
    public final Object get() {
        // The field is read on each get, so a replaced adapter is seen. A null adapter yields a
        // set holding null.
        return Collections.singleton(this.activity.listAdapter);
    }
}
