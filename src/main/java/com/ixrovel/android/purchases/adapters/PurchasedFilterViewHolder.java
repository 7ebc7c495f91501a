/*
 * Holds one filter row of the purchases side panel; tapping it applies the row's filter through
 * the activity and marks the row checked.
 */
package com.ixrovel.android.purchases.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pair.SelectionCallback;
import app.store.filter.PurchaseFilter;

import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.android.purchases.activities.MyPurchasesActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.CheckableLinearLayout;

public class PurchasedFilterViewHolder extends ViewHolder {

	@BindView(R.id.title_view)
	public TextView titleView;
	@BindView(R.id.subtitle_view)
	public TextView subtitleView;
	@BindView(R.id.item)
	public CheckableLinearLayout itemView;

	/**
	 * Set when the row is bound; if it is the same object as the activity's current filter, a tap
	 * only closes the panel and changes no list.
	 */
	public PurchaseFilter purchaseFilter;

	private final MyPurchasesActivity activity;

	public PurchasedFilterViewHolder(RecyclerView.Adapter<? extends ViewHolder> adapter, SelectionCallback multiSelectListener, View v, ItemSelector multiSelect, MyPurchasesActivity activity) {
		super(adapter, multiSelectListener, v, multiSelect);
		this.activity = activity;
	}

	@Override
	public void viewClicked(View view) {
		activity.filterByCriteria(purchaseFilter);

		// Checks this row after filtering; the previous row is unchecked by filterByCriteria
		// clearing its enabled flag and redrawing its position.
		itemView.setChecked(true);
	}
}
