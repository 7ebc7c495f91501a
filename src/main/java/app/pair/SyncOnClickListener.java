/*
 * Starts a synchronization from whichever button of the attached dialog is clicked, because the
 * button index is ignored.
 */
package app.pair;

import android.content.DialogInterface;

import com.ixrovel.android.library.activities.TabbedActivity;

public final class SyncOnClickListener implements DialogInterface.OnClickListener {

    public final TabbedActivity activity;

    public SyncOnClickListener(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.synchronize();
    }
}
