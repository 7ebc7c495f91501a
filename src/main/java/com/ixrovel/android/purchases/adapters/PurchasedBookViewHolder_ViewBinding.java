/*
 * Assigns the eleven annotated views of a purchased-book row to the holder's fields by id, and
 * nulls them on unbind. Every lookup is required, so the row layout must contain each id with a
 * view of a compatible type, or binding throws. Ids are matched as written: storeView comes from
 * the extents id and accountView from the author id. itemInfosArea is the only field kept as a
 * plain View without a cast.
 */
package com.ixrovel.android.purchases.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.ixrovel.android.library.ui.adapters.ViewHolder_ViewBinding;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class PurchasedBookViewHolder_ViewBinding extends ViewHolder_ViewBinding {
	private PurchasedBookViewHolder target;

	@UiThread
	public PurchasedBookViewHolder_ViewBinding(PurchasedBookViewHolder target, View source) {
		super(target, source);

		this.target = target;

		// The quoted field name is used in the exception message when this id is missing or the
		// view cannot be cast.
		target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'", TextView.class);
		target.coverView = Utils.castView(Utils.findRequiredView(source, R.id.cover, "field 'coverView'"), R.id.cover, "field 'coverView'", ImageView.class);
		target.noCoverTitleView = Utils.castView(Utils.findRequiredView(source, R.id.no_cover_title_view, "field 'noCoverTitleView'"), R.id.no_cover_title_view, "field 'noCoverTitleView'", TextView.class);
		target.tagsView = Utils.castView(Utils.findRequiredView(source, R.id.tags, "field 'tagsView'"), R.id.tags, "field 'tagsView'", TextView.class);
		target.itemInfosArea = Utils.findRequiredView(source, R.id.item_top_area, "field 'itemInfosArea'");
		target.downloadProgress = Utils.castView(Utils.findRequiredView(source, R.id.download_progress, "field 'downloadProgress'"), R.id.download_progress, "field 'downloadProgress'", ProgressBar.class);
		target.cloudStatus = Utils.castView(Utils.findRequiredView(source, R.id.cloud_status, "field 'cloudStatus'"), R.id.cloud_status, "field 'cloudStatus'", TextView.class);
		target.buttonsArea = Utils.castView(Utils.findRequiredView(source, R.id.buttons, "field 'buttonsArea'"), R.id.buttons, "field 'buttonsArea'", ViewGroup.class);
		target.storeView = Utils.castView(Utils.findRequiredView(source, R.id.extents, "field 'storeView'"), R.id.extents, "field 'storeView'", TextView.class);
		target.accountView = Utils.castView(Utils.findRequiredView(source, R.id.author, "field 'accountView'"), R.id.author, "field 'accountView'", TextView.class);
		// Because this lookup is required, storeLogo is non-null while bound, so the null check in
		// setStoreTextAndLogo only matters after unbind.
		target.storeLogo = Utils.castView(Utils.findRequiredView(source, R.id.store_logo, "field 'storeLogo'"), R.id.store_logo, "field 'storeLogo'", ImageView.class);
	}

	@Override
	public void unbind() {
		// Clearing target before the fields makes a repeated unbind throw. The holder's own fields
		// are nulled before the base class unbinds.
		PurchasedBookViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.titleView = null;
		target.coverView = null;
		target.noCoverTitleView = null;
		target.tagsView = null;
		target.itemInfosArea = null;
		target.downloadProgress = null;
		target.cloudStatus = null;
		target.buttonsArea = null;
		target.storeView = null;
		target.accountView = null;
		target.storeLogo = null;

		super.unbind();
	}
}
