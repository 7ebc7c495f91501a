/*
 * Connects list selection events to an ItemSelector and a Selection, both fetched through
 * suppliers on every call, so either can be created or replaced after this callback exists. Any
 * change to the selection ends by refreshing the Selection.
 */
package app.collection.ui;

import app.core.model.ValueSupplier;
import app.pair.SelectionCallback;

import app.widget.recycler.selection.ItemSelector;

public class MultiSelectCallback<T> implements SelectionCallback {
    public final ValueSupplier<ItemSelector> multiSelector;
    public final ValueSupplier<Selection<T>> listener;

    public MultiSelectCallback(final ValueSupplier<ItemSelector> multiSelector, final ValueSupplier<Selection<T>> selectedListener) {
        this.multiSelector = multiSelector;
        this.listener = selectedListener;
    }

    @Override
    public void onSelectionChanged(int number) {
        // The count is ignored, because the Selection recomputes its state from the selector.
        notifyListener();
    }

    @Override
    public void startSelectionMode() {
        ItemSelector selector = multiSelector.get();
        selector.setSelectable(true);
    }

    @Override
    public boolean exitSelectionMode() {
        ItemSelector selector = multiSelector.get();
        // Only a non-empty selection is cleared; with nothing selected, selection mode stays on,
        // nothing is refreshed and false is returned.
        final boolean selectionMade = !selector.getSelectedItems().isEmpty();
        if (selectionMade) {
            selector.clearSelection();
            selector.setSelectable(false);
            notifyListener();
        }
        return selectionMade;
    }

    public void notifyListener() {
        // A null supplier turns refreshes off.
        if (listener != null) {
            Selection<T> selection = listener.get();
            selection.refresh();
        }
    }
}
