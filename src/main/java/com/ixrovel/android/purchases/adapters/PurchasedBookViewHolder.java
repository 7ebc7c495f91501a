/*
 * Holds the views of one purchased-book row and opens or fetches the book when the row is tapped.
 * The adapter fills the row through the setters. On a tap, the book opens directly if the item
 * already has a local record. Otherwise a purchased item is routed by its DRM kind: one kind shows
 * an account info screen, and another is downloaded and imported with a chosen reader SDK. The
 * inner task attaches the downloaded record to the item, saves it and asks the adapter to redraw
 * the row at the stored position.
 */
package com.ixrovel.android.purchases.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.book.open.DialogHost;
import app.book.open.OpenBookUtil;
import app.documents.tasks.BookRequest;
import app.download.task.DownloadBookTask;
import app.reader.request.OpenBookRequest;
import app.purchases.item.PurchaseItem;
import app.purchases.item.PurchasedBookItem;
import app.ui.util.ViewUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import com.ixrovel.android.purchases.model.Book;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

public class PurchasedBookViewHolder extends ViewHolder {
	public static final String TAG = "PurchasedBookViewHolder";

	private final MnoActivity activity;

	private final BookariApplication application;


	@BindView(R.id.title_view)
	public TextView titleView;
	@BindView(R.id.cover)
	public ImageView coverView;
	@BindView(R.id.no_cover_title_view)
	public TextView noCoverTitleView;
	@BindView(R.id.tags)
	public TextView tagsView;
	@BindView(R.id.item_top_area)
	public View itemInfosArea;
	@BindView(R.id.download_progress)
	public ProgressBar downloadProgress;
	@BindView(R.id.cloud_status)
	public TextView cloudStatus;
	@BindView(R.id.buttons)
	public ViewGroup buttonsArea;
	@BindView(R.id.extents)
	public TextView storeView;
	@BindView(R.id.author)
	public TextView accountView;
	@BindView(R.id.store_logo)
	public ImageView storeLogo;

	public PurchaseItem book;
	/**
	 * Row index from the last setPosition call; the download task redraws this index once the
	 * download succeeds.
	 */
	private int position;

	public PurchasedBookViewHolder(RecyclerView.Adapter<? extends ViewHolder> adapter, View v, MnoActivity activity) {
		super(adapter, null, v, null);

		this.activity = activity;
		this.application = activity.application;
	}

	/**
	 * Saves the record through the application-wide synchronizer first, then builds an open
	 * request with null as its last argument and hands it to OpenBookUtil.
	 */
	private void openBook(BookInfos bookInfos) {
		BookariApplication.instance.libraryManager.bookSynchronizer.saveDocument(bookInfos);
		OpenBookRequest request = OpenBookRequest.create(activity, bookInfos, null);
		OpenBookUtil.openBook(request);
	}

	public PurchaseItem getBook() {
		return book;
	}

	public ImageView getCoverView() {
		return coverView;
	}

	public void hideTagsView() {
		tagsView.setVisibility(View.GONE);
	}

	public void setAccountText(String text) {
		ViewUtils2.setTextIfTextView(accountView, text);
	}

	public void setBook(PurchaseItem book) {
		this.book = book;
	}

	public void setCloudStatusVisible(boolean visible) {
		ViewUtils2.setVisibilityFlag(cloudStatus, visible);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * With both a logo URL and a logo view, Glide loads the logo (disk-cached, center-fitted, not
	 * animated) and the name view is hidden. If building or starting the request throws, the error
	 * is logged and neither view's visibility changes. Without a URL, the name is shown and the
	 * logo hidden.
	 */
	public void setStoreTextAndLogo(String storeName, String storeLogoUrl) {
		if (storeLogoUrl != null && storeLogo != null) {
			try {
				com.bumptech.glide.DrawableRequestBuilder<Uri> drawableTypeRequest = Glide.with(storeView.getContext()).load(Uri.parse(storeLogoUrl)).dontAnimate();
				drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
				drawableTypeRequest.fitCenter();
				drawableTypeRequest.into(storeLogo);

				ViewUtils2.setGone(storeView);
				ViewUtils2.setVisible(storeLogo);
			} catch (Exception e) {
				timber.log.Timber.e(e);
			}
		} else {
			ViewUtils2.setTextAndVisibility(storeView, storeName);
			ViewUtils2.setGone(storeLogo);
		}
	}

	public void setTitleText(String text) {
		// The same title goes into both the cover title and the fallback title view; this method
		// does not choose which one is visible.
		ViewUtils2.setTextIfTextView(titleView, text);
		ViewUtils2.setTextIfTextView(noCoverTitleView, text);
	}

	@Override
	public void viewClicked(View view) {
		book.getTitle();
		BookInfos bookInfos = book.getBookInfos();
		// An existing record takes priority: if the item already has book infos, the book opens
		// directly whatever its DRM.
		if (bookInfos != null) {
			openBook(bookInfos);
		} else if (book instanceof PurchasedBookItem) {
			// Only purchased-book items reach this branch, and their source is cast to Book; a DRM
			// value other than the two below does nothing on tap.
			Book book = (Book) this.book.getSource();
			if (book.getDrm() == DRM.URMS) {
				Intent intent = ManageDrmAccountsActivity.createDrmInfoIntent(context, this.book.getDrmInfo());
				activity.startActivity(intent);
			} else if (book.getDrm() == DRM.ADOBE) {
				BookRequest bookRequest = BookRequest.fromDownloadFile(book);
				// The reader SDK is set on the task's state before fetchAndImport starts it with
				// the activity as host.
				DownloadBookTask downloadBookTask = new AdobeBookOpener(application, bookRequest);
				downloadBookTask.state.readerSdk = ReaderSDK.RMSDK;
				downloadBookTask.fetchAndImport(activity);
			}
		}
	}

	/**
	 * Inner class, so that on success it reads the holder's item and position as they are at that
	 * moment, which can differ from tap time if the row was rebound.
	 */
	public class AdobeBookOpener extends DownloadBookTask {

		public AdobeBookOpener(BookariApplication application, BookRequest request) {
			super(application, request);
		}

		@Override
		public void onDownloadSucceeded(DialogHost activity, BookInfos newBookInfos) {
			if (PurchasedBookViewHolder.this.book instanceof PurchasedBookItem) {
				PurchasedBookItem purchasedBook = (PurchasedBookItem) PurchasedBookViewHolder.this.book;
				purchasedBook.bookInfos = newBookInfos;
				// The source's store reference is copied into the record's rights before saving,
				// so the saved record carries it.
				newBookInfos.rights = purchasedBook.source.getRefInStore();
				application.libraryManager.bookSynchronizer.saveDocument(newBookInfos);
			}
			// The redraw runs for any item type, so the row is refreshed even when no record was
			// attached.
			PurchasedBookViewHolder.this.adapter.notifyItemChanged(PurchasedBookViewHolder.this.position);
		}
	}


}
