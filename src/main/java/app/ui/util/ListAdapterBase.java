package app.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstract class adapting a collection of objects to a ListView.
 *
 * @param <T> the type of the object.
 */
public abstract class ListAdapterBase<T> extends BaseAdapter {

	public final Context context;

	public final List<T> items;

	public final LayoutInflater inflater;

	/**
	 * The resource Id of the layout used to create a new item view.
	 */
	public final int itemViewResourceId;

	public ListAdapterBase(final Context context, final Collection<T> items, final int itemViewResourceId) {
		this.context = context;
		this.items = new ArrayList<>(items);
		this.itemViewResourceId = itemViewResourceId;

		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public T getItem(final int position) {
		return items.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

}
