/*
 * Opens the book-details screen for a gallery entry the user selects, starting it from the
 * book-details activity this listener holds, so one details page can lead on to another.
 */
package app.opds.ui;

import app.opds.gallery.OpdsGalleryController;

import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.opds.model.OpdsEntry;

public final class BookInfosEntryListener implements OpdsGalleryController.OnEntrySelectedListener {
    public final OpdsBookInfosActivity activity;

    public BookInfosEntryListener(OpdsBookInfosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEntrySelected(OpdsEntry opdsEntry) {
        this.activity.startActivity(OpdsBookInfosActivity.intentFor(this.activity, opdsEntry));
    }
}
