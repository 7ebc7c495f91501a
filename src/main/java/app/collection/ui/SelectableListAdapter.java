/*
 * Base for list adapters with selectable items. It passes the items and a new ItemSelector to
 * SelectableAdapter and keeps the selection listener. When no multi-select callback is given, it
 * builds a MultiSelectCallback instead. Subclasses use itemLayoutId and inflater to create rows.
 */
package app.collection.ui;

import android.view.LayoutInflater;

import app.book.open.DialogHost;
import app.core.model.ValueSupplier;
import app.library.adapters.book.SelectableAdapter;
import app.pair.SelectionCallback;
import app.widget.recycler.selection.ItemSelector;

import com.ixrovel.android.library.ui.adapters.ViewHolder;

import java.util.List;

// Adapter of selectable items, with a selection listener and a multi-selection callback
public abstract class SelectableListAdapter<T, VH extends ViewHolder> extends SelectableAdapter<T, VH> {
    public SelectionCallback multiSelectListener;
    public final int itemLayoutId;
    public final LayoutInflater inflater;
    public final ValueSupplier<Selection<T>> selectedListener;

    public SelectableListAdapter(ValueSupplier<Selection<T>> selectedListener,
                                 DialogHost activity, int resource, List<T> items) {
        this(selectedListener, null, activity, resource, items);
    }

    public SelectableListAdapter(ValueSupplier<Selection<T>> selectedListener,
                                 SelectionCallback multiSelectListener, DialogHost activity,
                                 int resource, List<T> items) {
        super(items, new ItemSelector());
        this.selectedListener = selectedListener;
        if (multiSelectListener != null) {
            this.multiSelectListener = multiSelectListener;
        } else {
            // The default callback reaches this adapter through a FieldValueSupplier and shares
            // the same selection listener.
            this.multiSelectListener = new MultiSelectCallback<>(new FieldValueSupplier(this), selectedListener);
        }

        this.itemLayoutId = resource;
        inflater = LayoutInflater.from(activity.getContext());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }
}
