/*
 * Positive-button handler for SelectionDialog that reads whether the panel's sync checkbox is
 * ticked and passes that flag, with the selected items, to chooseListener.onItemsChosen.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final SelectionDialog presenter;

    public ConfirmClickListener(SelectionDialog selectionDialog) {
        this.presenter = selectionDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SelectionDialog selectionDialog = this.presenter;
        boolean isChecked = selectionDialog.isCheckboxChecked(selectionDialog.panel.syncView);
        selectionDialog.chooseListener.onItemsChosen(selectionDialog.selection.getSelectedItems(), isChecked);
    }
}
