/*
 * Dialog button listener that calls refresh on the edit dialog's change listener, if one is set.
 * The button index is ignored, so any button it is attached to behaves the same.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    public final CollectionEditDialog editDialog;

    public ConfirmClickListener2(CollectionEditDialog collectionEditDialog) {
        this.editDialog = collectionEditDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        CollectionsPopup.Refreshable refreshable = this.editDialog.collectionChangedListener;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }
}
