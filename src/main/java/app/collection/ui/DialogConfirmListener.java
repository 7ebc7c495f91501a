/*
 * Confirm handler for the document metadata dialog: addNewTag runs before saveMetadata, so a tag
 * still pending in the input is added before the save.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final DocumentMetadataDialog presenter;

    public DialogConfirmListener(DocumentMetadataDialog documentMetadataDialog) {
        this.presenter = documentMetadataDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.presenter.addNewTag();
        this.presenter.saveMetadata();
    }
}
