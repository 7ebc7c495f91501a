/*
 * Handles dismissal of the sync-folder dialog by back press or an outside touch. It only refreshes
 * the display, so no books are moved or uploaded.
 */
package app.library.sync;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class SyncDialogCancelListener implements DialogInterface.OnCancelListener {

    @NonNull
    public final BookSynchronizer synchronizer;

    public SyncDialogCancelListener(@NonNull final BookSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.synchronizer.refreshDisplay();
    }
}
