/*
 * Assigns MyPurchasesActivity's annotated fields from its content view and resources, and clears
 * the view fields on unbind. The one-argument constructor uses the window's decor view as the
 * lookup root. Each view is looked up as required and cast to the field's type, so a missing id or
 * a view of the wrong type fails during binding.
 */
package com.ixrovel.android.purchases.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrovel.android.library.activities.MnoActivity_ViewBinding;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class MyPurchasesActivity_ViewBinding extends MnoActivity_ViewBinding {
	private MyPurchasesActivity target;

	@UiThread
	public MyPurchasesActivity_ViewBinding(MyPurchasesActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MyPurchasesActivity_ViewBinding(MyPurchasesActivity target, View source) {
		super(target, source);

		this.target = target;

		// Every lookup here is required, and the quoted field name appears in the error raised
		// when the id is absent or its view has another type.
		target.commentsViewPullToRefreshWrapper = Utils.castView(Utils.findRequiredView(source, R.id.collectionsPullToRefreshWrapper, "field 'commentsViewPullToRefreshWrapper'"), R.id.collectionsPullToRefreshWrapper, "field 'commentsViewPullToRefreshWrapper'", SwipeRefreshLayout.class);
		target.booksGridView = Utils.castView(Utils.findRequiredView(source, R.id.book_gridview, "field 'booksGridView'"), R.id.book_gridview, "field 'booksGridView'", EmptyRecyclerView.class);
		target.filterRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.listview, "field 'filterRecyclerView'"), R.id.listview, "field 'filterRecyclerView'", EmptyRecyclerView.class);
		target.undeployFiltersIcon = Utils.castView(Utils.findRequiredView(source, R.id.filter_panel_close, "field 'undeployFiltersIcon'"), R.id.filter_panel_close, "field 'undeployFiltersIcon'", ImageView.class);
		target.rootView = Utils.findRequiredView(source, R.id.my_purchases_main_panel, "field 'rootView'");

		Resources resources = source.getContext().getResources();
		// Read once in pixels; onCreate passes this value to SidePanelController as the panel
		// width.
		target.sidepanelWidth = resources.getDimensionPixelSize(R.dimen.sidepanelWidth);
		target.activityTitle = resources.getString(R.string.my_purchases);
	}

	@Override
	public void unbind() {
		// Target is cleared before the fields, so a second unbind fails at the check above. Only
		// view fields are nulled, so sidepanelWidth and activityTitle keep their values.
		MyPurchasesActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.commentsViewPullToRefreshWrapper = null;
		target.booksGridView = null;
		target.filterRecyclerView = null;
		target.undeployFiltersIcon = null;
		target.rootView = null;

		super.unbind();
	}
}
