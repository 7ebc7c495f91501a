/*
 * Negative answer to the sync-folder dialog. The books stay where they are, nothing is uploaded,
 * and only the display is refreshed, the same as cancelling.
 */
package app.library.sync;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class SyncDialogNegativeListener implements DialogInterface.OnClickListener {

    @NonNull
    public final BookSynchronizer synchronizer;

    public SyncDialogNegativeListener(@NonNull final BookSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.synchronizer.refreshDisplay();
    }
}
