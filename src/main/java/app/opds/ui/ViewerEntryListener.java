/*
 * Handles an entry chosen in the viewer's gallery by opening it inside the same viewer activity
 * through openEntry, passing null as the second argument.
 */
package app.opds.ui;

import app.opds.gallery.OpdsGalleryController;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.opds.model.OpdsEntry;

public final class ViewerEntryListener implements OpdsGalleryController.OnEntrySelectedListener {
    public final OpdsViewerActivity activity;

    public ViewerEntryListener(OpdsViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEntrySelected(OpdsEntry opdsEntry) {
        this.activity.openEntry(opdsEntry, null);
    }
}
