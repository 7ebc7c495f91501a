/*
 * Cancelling DocumentMetadataDialog still calls saveMetadata, so cancel saves the same way
 * confirming does, only without adding the pending tag first.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DocumentMetadataDialog presenter;

    public DialogCancelListener(DocumentMetadataDialog documentMetadataDialog) {
        this.presenter = documentMetadataDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.presenter.saveMetadata();
    }
}
