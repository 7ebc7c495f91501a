/*
 * Handles a dialog button press by asking the owning popup's result listener to refresh, or does
 * nothing when none is set; the dialog and the button id are ignored.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final CollectionsPopup owner;

    public CancelDialogListener(CollectionsPopup collectionsPopup) {
        this.owner = collectionsPopup;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        CollectionsPopup.Refreshable refreshable = this.owner.resultListener;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }
}
