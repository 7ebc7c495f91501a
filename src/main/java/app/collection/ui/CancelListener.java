/*
 * Forwards a dialog cancel, such as a back press, to the SelectionDialog's chooseListener.onCancel
 * without dismissing anything itself.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final SelectionDialog presenter;

    public CancelListener(SelectionDialog selectionDialog) {
        this.presenter = selectionDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.presenter.chooseListener.onCancel();
    }
}
