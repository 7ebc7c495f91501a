/*
 * Applies a finished sort to the adapter. The result becomes adapter.items, the current filter (or
 * none) is applied again, and one section key per visible row is rebuilt before the list is
 * redrawn.
 */
package app.library.adapters.book;

import app.library.document.DocumentApi;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Puts the sorted items into the adapter, keeps its filter, and gives each visible row its
 * section title (the sort key).
 */
public class SortConsumer<T extends DocumentApi> implements Consumer<Object> {

    public final DocumentAdapter<T, ?> adapter;

    public SortConsumer(DocumentAdapter<T, ?> adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object value) {
        SortResult<T> result = (SortResult<T>) value;
        adapter.items = result.items;
        // The items were just replaced, so the filter is applied to them again; with no filter2,
        // the filter is reset instead.
        if (adapter.filter2 != null) {
            adapter.setFilter(adapter.filter2, false);
        } else {
            adapter.resetFilter(false);
        }
        List<T> visible = adapter.getItems();
        // Built after filtering, so sections[i] is the key of getItems().get(i); three visible
        // rows give three keys.
        Object[] sections = new Object[visible.size()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = adapter.comparator.getSortKey(visible.get(i));
        }
        adapter.sections = sections;
        adapter.notifyDataSetChanged();
    }
}
