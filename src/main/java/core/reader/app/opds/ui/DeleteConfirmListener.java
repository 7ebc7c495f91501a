/*
 * Dialog button handler that hands the deletion to the given SyncContext, which removes the
 * adapter's selected catalogs and reloads the list, and then closes the dialog.
 */
package core.reader.app.opds.ui;

import android.content.DialogInterface;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

/**
 * "Yes" of the delete confirmation: deletes the selected catalogs.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final OpdsHomeActivity activity;
    public final SyncContext controller;

    public DeleteConfirmListener(OpdsHomeActivity activity, SyncContext controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The deletion runs before the dismissal, so the list has already been reloaded when the
        // dialog closes.
        controller.deleteSelected();
        dialog.dismiss();
    }
}
