/*
 * Shows purchased books in a grid beside a side panel of filters, and refreshes them with a
 * pull-to-refresh sync. onCreate builds both adapters, a single show-all filter and a receiver for
 * download progress. onStart then starts a refresh unless one is already running. A refresh hands
 * the shared state (full list, adapters, current filter, empty view, menu item) to a presenter and
 * streams results from an I/O thread onto the main thread, tied to the activity lifecycle.
 * Choosing a filter rebuilds the grid's list from the full list.
 */
package com.ixrovel.android.purchases.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.eula.AppUtils;
import app.ads.AdHelper;
import app.ui.view.EmptyListView;
import app.purchases.list.PurchasedBookAdapter;
import app.purchases.list.PurchasedFilterAdapter;
import app.purchases.item.PurchaseItem;
import app.purchases.ActivityCollectionSupplier;
import app.purchases.MenuItemClickListener;
import app.purchases.MyPurchasesClickListener;
import app.purchases.MyPurchasesPresenter;
import app.purchases.PostDelayedRefresh;
import app.purchases.PurchaseAddedConsumer;
import app.purchases.PurchasesSyncCallback;
import app.purchases.RefreshErrorConsumer;
import app.store.filter.PurchaseFilter;
import app.ui.util.AndroidUtils;
import app.ui.util.ReceiverRegistration;
import app.ui.util.ViewUtils2;
import app.reader.drawer2.SidePanelController;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;



import java.util.ArrayList;
import java.util.List;

public class MyPurchasesActivity extends MnoActivity implements View.OnClickListener {

	private static final String TAG = "MyPurchasesActivity";

	@BindView(R.id.filter_panel_close)
	public ImageView undeployFiltersIcon;

	@BindString(R.string.my_purchases)
	public String activityTitle;

	@BindView(R.id.collectionsPullToRefreshWrapper)
	public SwipeRefreshLayout commentsViewPullToRefreshWrapper;

	@BindView(R.id.listview)
	public EmptyRecyclerView filterRecyclerView;

	@BindView(R.id.book_gridview)
	public EmptyRecyclerView booksGridView;

	@BindDimen(R.dimen.sidepanelWidth)
	public int sidepanelWidth;

	@BindView(R.id.my_purchases_main_panel)
	public View rootView;

	public EmptyListView emptyListArea;

	public Handler handler;
	/**
	 * Unfiltered list, created empty in onCreate and passed by reference to each new presenter;
	 * the grid only ever receives filtered copies built from it.
	 */
	public List<PurchaseItem> allPurchases;
	public MenuItem navigationMenuItem;
	/**
	 * The filter whose row is enabled; filterByCriteria compares a newly chosen filter to it by
	 * identity.
	 */
	public PurchaseFilter currentFilter;

	public PurchasedFilterAdapter filterAdapter;

	public PurchasedBookAdapter booksAdapter;

	public SidePanelController sidePanel;

	@Override
	public void tintMenu(Menu menu) {
		// Search, info and navigation items are hidden; the navigation item is also kept in a
		// field because refreshPurchases hands it to the presenter.
		super.tintMenu(menu);

		MenuItem menuItem = menu.findItem(R.id.menu_search);
		if (menuItem != null) {
			menuItem.setVisible(false);
		}

		menuItem = menu.findItem(R.id.infos);
		if (menuItem != null) {
			menuItem.setVisible(false);
		}

		navigationMenuItem = menu.findItem(R.id.open_navigation_panel);
		navigationMenuItem.setOnMenuItemClickListener(new MenuItemClickListener(this));

		if (navigationMenuItem != null) {
			navigationMenuItem.setVisible(false);
		}
	}

	@Override
	public int getMenuId() {
		return R.menu.menu_opds;
	}

	/**
	 * Moves the enabled flag from the old filter to the new one, redraws both filter rows and
	 * replaces the grid items with the matching purchases.
	 */
	public void filterByCriteria(PurchaseFilter purchaseFilter) {
		// Picking the filter that is already current skips all list work and only closes the side
		// panel where isTabletOrPhone is false.
		if (currentFilter == purchaseFilter) {
			if (!AndroidUtils.isTabletOrPhone()) {
				sidePanel.setSidePanelVisible(false);
			}
			return;
		}

		//uncheck old criteria
		int oldCriteriaPosition = filterAdapter.items.indexOf(currentFilter);
		filterAdapter.notifyItemChanged(oldCriteriaPosition);
		currentFilter.enabled = false;
		purchaseFilter.enabled = true;
		this.currentFilter = purchaseFilter;
		int newCriteriaPosition = filterAdapter.items.indexOf(currentFilter);
		filterAdapter.notifyItemChanged(newCriteriaPosition);

		// A new list is built on each call so allPurchases stays complete; for example, with 10
		// purchases of which 3 match, the grid gets a 3-item list.
		List<PurchaseItem> items = new ArrayList<>();
		for (PurchaseItem purchaseItem : allPurchases) {
			if (purchaseFilter.matches(purchaseItem)) {
				items.add(purchaseItem);
			}
		}

		booksAdapter.setItems(items);

		if (!AndroidUtils.isTabletOrPhone()) {
			sidePanel.setSidePanelVisible(false);
		}
		// A show-all filter clears the toolbar subtitle; any other filter shows its store name
		// there.
		supportToolbar.setSubtitle(purchaseFilter.all ? null : purchaseFilter.storeName);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the main thread during onCreate, so work the presenter posts to it runs on
		// the main thread.
		handler = new Handler();
		setContentView(R.layout.my_purchases);

		setTitle(activityTitle);
		// The spinner colour, refresh listener, empty view and grid layout are set up only when
		// the refresh wrapper exists in this layout.
		if (commentsViewPullToRefreshWrapper != null) {
			commentsViewPullToRefreshWrapper.setColorSchemeResources(ViewUtils2.resolveResourceAttr(this, androidx.preference.R.attr.colorAccent));
			commentsViewPullToRefreshWrapper.setOnRefreshListener(this::refreshPurchases);

			emptyListArea = new EmptyListView(this, rootView, EmptyListArea.MY_PURCHASES);
			booksGridView.setEmptyView(emptyListArea.refresh());
			booksGridView.setGridLayoutManager(1, R.dimen.ListGridViewColumnWidth, 1);
		}


		allPurchases = new ArrayList<>();

		booksAdapter = new PurchasedBookAdapter(this, new ArrayList<>(), R.layout.opds_item_book);
		booksGridView.setAdapter(booksAdapter);

		List<PurchaseFilter> filters = new ArrayList<>();
		// The panel starts with one show-all filter that is also made current, so the first
		// filterByCriteria call has an old filter to uncheck.
		PurchaseFilter purchaseFilter = new PurchaseFilter(getString(R.string.show_all_books));

		filters.add(purchaseFilter);
		currentFilter = purchaseFilter;

		filterAdapter = new PurchasedFilterAdapter(this, filterRecyclerView.getContext(), filters);
		filterRecyclerView.setLayoutManager(AppUtils.Helpers.createLinearLayoutManager(this));
		filterRecyclerView.setAdapter(filterAdapter);

		AdHelper.hideAd(findViewByIdSafe(AdView.class, R.id.google_ads), true);
		// The receiver gets the book synchronizer as its store and a supplier over this activity's
		// adapters, so download progress can update grid rows while the screen is open.
		addReceiverRegistration(new ReceiverRegistration(this, new DownloadPurchaseBookBroadcastReceiver(application.libraryManager.bookSynchronizer, new ActivityCollectionSupplier(this)),
						new IntentFilter("INTENT_STORED_FILE_PROGRESS_NOTIFY")));

		supportToolbar.setNavigationOnClickListener(this);

		sidePanel = new SidePanelController(this, null, sidepanelWidth, R.id.collections_container, R.id.drawer_layout, R.id.my_purchases_main_panel);

		if (undeployFiltersIcon != null) {
			undeployFiltersIcon.setOnClickListener(new MyPurchasesClickListener(this));
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		refreshPurchasesIfNeeded();
	}

	@Override
	public String getTitleText() {
		// Returns the tag constant, not the localized activityTitle.
		return TAG;
	}


	/**
	 * Shows the spinner before any work starts, then builds a fresh presenter over the current
	 * state; each emitted purchase goes to PurchaseAddedConsumer, errors go to
	 * RefreshErrorConsumer, and completion goes to PostDelayedRefresh.
	 */
	public void refreshPurchases() {
		commentsViewPullToRefreshWrapper.setRefreshing(true);

		MyPurchasesPresenter presenter = new MyPurchasesPresenter(application, handler, emptyListArea, navigationMenuItem, filterAdapter, booksAdapter, allPurchases, commentsViewPullToRefreshWrapper, currentFilter);
		// bindToLifecycle ties the stream to the activity lifecycle; the sync runs on the I/O
		// scheduler and its callbacks run on the main thread, where views may be changed.
		io.reactivex.rxjava3.core.Observable.create(new PurchasesSyncCallback(presenter))
						.compose(bindToLifecycle())
						.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
						.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new PurchaseAddedConsumer(presenter),
										new RefreshErrorConsumer(presenter),
										new PostDelayedRefresh(presenter));
	}


	public void refreshPurchasesIfNeeded() {
		// The spinner state guards against starting a second sync while one is running, for
		// example when onStart runs again mid-refresh.
		if (commentsViewPullToRefreshWrapper.isRefreshing()) {
			return;
		}

		refreshPurchases();
	}

}
