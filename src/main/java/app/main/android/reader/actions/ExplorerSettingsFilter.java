/*
 * Gives back the one ItemSelector passed in, the same object on every get().
 */
package app.main.android.reader.actions;

import app.core.model.ValueSupplier;
import app.widget.recycler.selection.ItemSelector;

/**
 * Hands the list's item selector to the multi-select callback.
 */
public final class ExplorerSettingsFilter implements ValueSupplier<ItemSelector> {
    public final ItemSelector selector;

    public ExplorerSettingsFilter(ItemSelector selector) {
        this.selector = selector;
    }

    @Override
    public ItemSelector get() {
        return selector;
    }
}
