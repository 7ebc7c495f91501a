/*
 * Wraps another Selection and filters nulls out of its items, leaving the remaining operations to
 * subclasses.
 */
package app.collection.ui;

import java.util.Collection;
import java.util.Collections;

public abstract class NonNullSelection<T> implements Selection<T> {
    public final Selection<T> delegate;

    public NonNullSelection(Selection<T> selection) {
        this.delegate = selection;
    }

    @Override
    public Collection<T> getSelectedItems() {
        Collection<T> items = delegate.getSelectedItems();
        // Nulls are removed in place from the delegate's collection, so the delegate must return a
        // modifiable collection. The count is not filtered, so [a, null] gives one item but a
        // count of 2.
        items.removeAll(Collections.singleton(null));
        return items;
    }

    @Override
    public int getSelectedCount() {
        return delegate.getSelectedCount();
    }
}
