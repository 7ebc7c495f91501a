/*
 * Negative-button handler for SelectionDialog that reports a cancel to chooseListener.onCancel;
 * the button index is ignored.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final SelectionDialog presenter;

    public NegativeClickListener(SelectionDialog selectionDialog) {
        this.presenter = selectionDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.presenter.chooseListener.onCancel();
    }
}
