/*
 * Reacts to an OPDS gallery selection by starting the book info screen for the chosen entry, with
 * the home activity as both launch context and starter.
 */
package app.home;

import app.opds.gallery.OpdsGalleryController;

import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.opds.model.OpdsEntry;

public final class OpdsBookInfoListener implements OpdsGalleryController.OnEntrySelectedListener {
    public final HomeActivity activity;

    public OpdsBookInfoListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEntrySelected(OpdsEntry item) {
        activity.startActivity(OpdsBookInfosActivity.intentFor(activity, item));
    }
}
