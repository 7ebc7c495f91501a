/*
 * Reacts to an entry selected in the home screen's gallery by starting the book-details activity
 * for that entry, using the home activity as the launching context.
 */
package app.opds.ui;

import app.opds.gallery.OpdsGalleryController;

import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.android.opds.activities.OpdsHomeActivity;
import com.ixrovel.opds.model.OpdsEntry;

public final class OpdsHomeEntryListener implements OpdsGalleryController.OnEntrySelectedListener {
    public final OpdsHomeActivity activity;

    public OpdsHomeEntryListener(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEntrySelected(OpdsEntry opdsEntry) {
        this.activity.startActivity(OpdsBookInfosActivity.intentFor(this.activity, opdsEntry));
    }
}
