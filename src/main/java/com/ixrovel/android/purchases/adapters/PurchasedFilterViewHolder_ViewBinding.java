/*
 * Assigns the title, subtitle and checkable item views of a filter row by id, and nulls them on
 * unbind. A missing id or a view of another type makes binding throw, with the quoted field name
 * in the message.
 */
package com.ixrovel.android.purchases.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.ixrovel.android.library.ui.adapters.ViewHolder_ViewBinding;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.CheckableLinearLayout;

import butterknife.internal.Utils;

public class PurchasedFilterViewHolder_ViewBinding extends ViewHolder_ViewBinding {
	private PurchasedFilterViewHolder target;

	@UiThread
	public PurchasedFilterViewHolder_ViewBinding(PurchasedFilterViewHolder target, View source) {
		super(target, source);

		this.target = target;

		target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'", TextView.class);
		target.subtitleView = Utils.castView(Utils.findRequiredView(source, R.id.subtitle_view, "field 'subtitleView'"), R.id.subtitle_view, "field 'subtitleView'", TextView.class);
		// Cast to CheckableLinearLayout because viewClicked calls setChecked on it.
		target.itemView = Utils.castView(Utils.findRequiredView(source, R.id.item, "field 'itemView'"), R.id.item, "field 'itemView'", CheckableLinearLayout.class);
	}

	@Override
	public void unbind() {
		// Target is cleared first, so a repeated unbind fails with the bindings-cleared error
		// instead of nulling the fields twice.
		PurchasedFilterViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.titleView = null;
		target.subtitleView = null;
		target.itemView = null;

		super.unbind();
	}
}
