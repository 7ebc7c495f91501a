/*
 * Cancel listener that calls refresh on the edit dialog's change listener, if set. A cancelled
 * dialog, for example closed with back, gets the same refresh as ConfirmClickListener2 gives on a
 * click.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    public final CollectionEditDialog editDialog;

    public DialogCancelListener2(CollectionEditDialog collectionEditDialog) {
        this.editDialog = collectionEditDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        CollectionsPopup.Refreshable refreshable = this.editDialog.collectionChangedListener;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }
}
