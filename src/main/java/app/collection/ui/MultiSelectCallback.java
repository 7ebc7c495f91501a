package app.collection.ui;

import app.core.model.ValueSupplier;
import app.pair.SelectionCallback;

import b.e.a.a.b_2;

/**
 * Forwards selection-mode events to a Selection. The Selection is fetched through the supplier on
 * each notification, so a lazily created one is picked up.
 */
public class MultiSelectCallback<T> implements SelectionCallback {
    public final ValueSupplier<b_2> multiSelector;
    public final ValueSupplier<Selection<T>> listener;

    public MultiSelectCallback(final ValueSupplier<b_2> multiSelector, final ValueSupplier<Selection<T>> selectedListener) {
        this.multiSelector = multiSelector;
        this.listener = selectedListener;
    }

    @Override
    public void onSelectionCountChanged(int number) {
        notifyListener();
    }

    @Override
    public void startSelection() {
        b_2 selector = multiSelector.get();
        selector.c = true;
        selector.d();
    }

    /**
     * Returns false and changes nothing when nothing was selected; only a real clear notifies the
     * listener.
     */
    @Override
    public boolean clearSelection() {
        b_2 selector = multiSelector.get();
        final boolean selectionMade = !selector.b().isEmpty();
        if (selectionMade) {
            selector.a();
            selector.c = false;
            selector.d();
            notifyListener();
        }
        return selectionMade;
    }

    public void notifyListener() {
        // Only the supplier is null-checked; the Selection it returns is not.
        if (listener != null) {
            Selection<T> selection = listener.get();
            selection.refresh();
        }
    }
}
