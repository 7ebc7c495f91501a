/*
 * Select-all toggle for a SelectionModeController's menu item. It enters selection mode if needed.
 * It then exits the mode when every item is already selected, and otherwise marks each selectable
 * item and reports the new count.
 */
package app.pair;

import android.view.MenuItem;

import app.library.adapters.book.SelectableAdapter;

import java.util.ArrayList;

public final class SelectAllMenuListener implements MenuItem.OnMenuItemClickListener {
    public final SelectionModeController selectionMode;

    public SelectAllMenuListener(SelectionModeController selectionModeController) {
        this.selectionMode = selectionModeController;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SelectionModeController selectionModeController = this.selectionMode;
        if (!selectionModeController.isInSelectionMode()) {
            selectionModeController.startSelectionMode();
        }
        SelectableAdapter<?, ?> adapter = selectionModeController.adapterRef.get();
        // Example: 5 of 5 selected means this click exits the mode, while 3 of 5 selected means it
        // selects all.
        boolean z2 = selectionModeController.multiSelector.getSelectedPositions().size() == adapter.getCount();
        int i = 0;
        if (z2) {
            selectionModeController.exitSelectionMode();
        } else {
            // Marking happens under the controller's lock, so other code synchronized on the same
            // controller cannot interleave with the loop.
            synchronized (selectionModeController) {
                // Iterates over getItems().size() and skips rows that isItemSelectable rejects, so
                // those rows stay unselected.
                while (i < adapter.getItems().size()) {
                    if (adapter.isItemSelectable(i)) {
                        selectionModeController.multiSelector.setSelected(i, adapter.getItemId(i), true);
                    }
                    i++;
                }
            }
            // Passes adapter.getCount(), not a tally of the rows actually marked.
            selectionModeController.onSelectionChanged(adapter.getCount());
        }
        return true;
    }
}
