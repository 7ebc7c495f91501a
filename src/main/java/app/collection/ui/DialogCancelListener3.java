/*
 * When the popup's dialog is cancelled, asks its result listener to refresh, skipping this when
 * none is set.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    public final CollectionsPopup owner;

    public DialogCancelListener3(CollectionsPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        CollectionsPopup.Refreshable refreshable = this.owner.resultListener;

        if (refreshable != null) {
            refreshable.refresh();
        }
    }
}
