/*
 * Cancel listener that only reports to the SelectionDialog's chooseListener.onCancel, behaving
 * like CancelListener and dismissing nothing itself.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnCancelListener {
    public final SelectionDialog presenter;

    public DismissListener(SelectionDialog selectionDialog) {
        this.presenter = selectionDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.presenter.chooseListener.onCancel();
    }
}
