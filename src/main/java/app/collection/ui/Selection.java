/*
 * The common contract for selection state over a list: query, select, clear and refresh.
 */
package app.collection.ui;

import java.util.Collection;

public interface Selection<T> {
    Collection<T> getSelectedItems();

    void selectAll();

    int getSelectedCount();

    void deselectAll();

    void select(T item);

    void refresh();
}
