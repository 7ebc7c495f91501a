/*
 * Dialog button listener that, on any click, asks the edit dialog's editor to add a new
 * collection. The clicked button's index is ignored.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class CommitClickListener implements DialogInterface.OnClickListener {
    public final CollectionEditDialog editDialog;

    public CommitClickListener(CollectionEditDialog collectionEditDialog) {
        this.editDialog = collectionEditDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.editDialog.editor.addNewCollection();
    }
}
