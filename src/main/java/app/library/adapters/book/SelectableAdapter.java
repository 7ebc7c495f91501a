/*
 * Generic RecyclerView adapter over a mutable item list, with an item selector and a filter that
 * judges each item. Every change of list, in the constructor, addItem or setItems, calls the
 * onItemsChanged hook before the view is notified, so subclasses can reorder or rewrite the list
 * first. addItem then finds the item again to announce a single insertion where it can.
 */
package app.library.adapters.book;

import androidx.recyclerview.widget.RecyclerView;

import app.eula.AppUtils;

import com.ixrovel.android.library.ui.adapters.ViewHolder;

import java.util.List;

public abstract class SelectableAdapter<T, VH extends ViewHolder> extends RecyclerView.Adapter<VH> {

	public final app.widget.recycler.selection.ItemSelector multiSelector;
	public ItemFilter<T> filter;

	public List<T> items;

	public SelectableAdapter(List<T> items, app.widget.recycler.selection.ItemSelector multiSelector) {
		this.items = items;
		// Runs before multiSelector and filter are assigned, so an override must not read them.
		onItemsChanged(items);
		this.multiSelector = multiSelector;
		// NoFilter accepts nothing, so every item is judged not accepted until another filter is
		// set.
		this.filter = new NoFilter<>();
	}

	public void addItem(T item) {
		this.items.add(item);
		onItemsChanged(items);
		// onItemsChanged may reorder the list; an added duplicate sits after its equals.
		int i = this.items.lastIndexOf(item);
		// A negative index means onItemsChanged dropped or replaced the item, so the whole list is
		// redrawn instead.
		if (i >= 0) {
			//optimization (rebuild a single row in the UI).
			notifyItemInserted(i);
		} else {
			//invalidate all the list.
			notifyDataSetChanged();
		}
	}

	public List<T> getItems() {
		return items;
	}

	public int indexOfItem(T item) {
		return items.indexOf(item);
	}

	public interface ItemFilter<T> {
		boolean accept(T item);
	}

	public int getCount() {
		return getItemCount();
	}

	public T getItem(int position) {
		// Positions outside 0 and size-1, including any position on an empty list, return null
		// instead of throwing.
		if (AppUtils.Helpers.checkRange(position, 0, this.items.size() - 1)) {
			return this.items.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	@Override
	public void onBindViewHolder(VH holder, int position) {
		holder.refreshOverflowVisibility();
	}

	public void setItems(List<T> items) {
		this.items = items;
		onItemsChanged(items);
		notifyDataSetChanged();
	}

	public boolean isItemSelectable(int position) {
		return true;
	}

	public void onItemsChanged(List<T> items) {
	}

	public static class NoFilter<T> implements ItemFilter<T> {
		public NoFilter() {
		}

		@Override
		public boolean accept(T item) {
			return false;
		}
	}
}
