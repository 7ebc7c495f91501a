package app.main.android.reader.actions;

import app.main.android.library.collection.SelectionDialog;

/**
 * Run after an action on annotations of the panel: the list redraws its items.
 */
public final class SelectionDialogAdapter implements Runnable {
    public final SelectionDialog<?> selectionDialog;

    public SelectionDialogAdapter(SelectionDialog<?> selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void run() {
        if (selectionDialog.adapter != null) {
            selectionDialog.adapter.notifyDataSetChanged();
        }
    }
}
