/*
 * Binds a BookInfos document to the book details layout. mapViews finds the widgets; then
 * bindDocument, through bindPresenter, fills them from the document and wires click listeners that
 * call back into BookInfosPresenter. Rows such as DRM account, expiration date, store logo and
 * summary show only when the document has that data, while series, pages, download URL, technical
 * area and permissions are hidden outright. The headerExpanded flag is the shared state:
 * HeaderToggleListener flips it, and updateHeaderState, isReturnable and canDelete read it to
 * animate the header and choose which buttons show. mapViews must run before binding, because
 * binding uses the fields it sets.
 */
package app.annotation.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import app.reader.model3.BookStore;
import app.annotation.StoreCache;
import app.book.open.AcceptAllLocales;
import app.book.open.OpenBookUtil;
import app.documents.tasks.DeleteBooksTask;
import app.documents.tasks.DeleteDocumentsTask;
import app.drm.service.DrmAccount;
import app.document.service.CollectionManager;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.library.sort.SeriesSort;
import app.reader.request.OpenBookRequest;
import app.sharing.ShareServiceApi;
import app.ui.dialogs.BookInfosContext;
import app.ui.dialogs.BookInfosDialogBuilder;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.model.RatingDrawable;
import com.ixrovel.android.library.util.LanguageSpinnerManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;

public class BookInfosView extends DocumentDetailsView {

	public final DrmAccount drmSystem;

	public CollapsingToolbarLayout toolbarLayout;
	public View nestedScrollView;
	public View headerBackgroundMask;

	public View permissions;
	public ImageView headerBackgroundImage;
	public ImageView rating;
	public TextView publisher;
	public TextView series;
	public View seriesLayout;
	public View seriesSeparator;
	public Spinner languageSpinner;
	public TextView storeDownloadUrl;
	public View storeDownloadUrlLayout;
	public View storeDownloadUrlSeparator;
	public View storeLogoLayout;
	public View storeLogoSeparator;
	public View openAsLayout;
	public View openAsSeparator;
	public ImageView storeLogo;
	public TextView permissionShow;
	public TextView permissionPrint;
	public TextView permissionCopy;
	public TextView permissionPlay;
	public View technicalArea;
	public View alreadyReturnedArea;
	public Button loanReturnButton;
	public View buttonsSeparator;
	public Button changeCoverButton;
	public View expirationDateArea;
	public View expirationDateSeparator;
	public TextView expirationDate;
	public View drmAccountArea;
	public View drmAccountSeparator;
	public TextView drmAccount;
	public TextView filePath;
	public TextView fileName;
	public TextView fileSize;
	public View pagesLayout;
	public View pagesSeparator;
	public TextView pages;
	public Spinner openAsSpinner;
	public ImageButton moreButton;
	/**
	 * Read during binding, and only when the cloud status button exists in the layout.
	 */
	public SynchroState cloudState;
	public ExpandableTextView description;
	public TextView price;
	public TextView deactivate;
	/**
	 * Cloud account id from the subscription; only a value above zero gets the cloud status button
	 * a click listener.
	 */
	public int accountUuid;
	/**
	 * True while the cover header is expanded; it starts false, so the first bind shows the
	 * collapsed header.
	 */
	public boolean headerExpanded;
	public Button cloudStatusButton2;

	/**
	 * Both helpers are rebuilt on each bind from the presenter's activity and the current
	 * document.
	 */
	public BookInfosContext openAsHelper;
	public BookInfosDialogBuilder storeHelper;

	public BookInfosView(BookInfos document, BookInfos bookInfos, DrmAccount drmSystem, boolean fromReader, CollectionManager<BookInfos> collectionService) {
		super(document, bookInfos, collectionService, fromReader);
		this.drmSystem = drmSystem;
	}

	@Override
	public void mapViews(View v) {
		super.mapViews(v);

		toolbarLayout = v.findViewById(R.id.collapsing_toolbar);
		nestedScrollView = v.findViewById(R.id.nested_scroll_view);

		languageSpinner = v.findViewById(R.id.language_spinner);

		openAsLayout = v.findViewById(R.id.openAs_layout);
		openAsSeparator = v.findViewById(R.id.openAs_layout_separator);
		openAsSpinner = v.findViewById(R.id.openAs_spinner);

		storeLogoLayout = v.findViewById(R.id.store_logo_layout);
		storeLogoSeparator = v.findViewById(R.id.store_logo_layout_separator);
		storeLogo = v.findViewById(R.id.store_logo);
		moreButton = v.findViewById(R.id.more_btn);

		expirationDateArea = v.findViewById(R.id.expirationDateArea);
		expirationDateSeparator = v.findViewById(R.id.expirationDate_layout_separator);
		expirationDate = v.findViewById(R.id.expirationDate);

		drmAccountArea = v.findViewById(R.id.drmAccountArea);
		drmAccountSeparator = v.findViewById(R.id.drmAccount_layout_separator);
		drmAccount = v.findViewById(R.id.drmAccount);

		storeDownloadUrlLayout = v.findViewById(R.id.store_download_url_layout);
		storeDownloadUrlSeparator = v.findViewById(R.id.store_download_url_layout_separator);
		storeDownloadUrl = v.findViewById(R.id.store_download_url);

		description = v.findViewById(R.id.description);

		technicalArea = v.findViewById(R.id.technical_area);
		filePath = v.findViewById(R.id.filepath);
		fileName = v.findViewById(R.id.filename);
		fileSize = v.findViewById(R.id.filesize);

		pagesLayout = v.findViewById(R.id.pages_layout);
		pagesSeparator = v.findViewById(R.id.nb_pages_layout_separator);
		pages = v.findViewById(R.id.pages);

		alreadyReturnedArea = v.findViewById(R.id.alreadyReturnedArea);
		loanReturnButton = v.findViewById(R.id.bookinfos_loan_return);
		buttonsSeparator = v.findViewById(R.id.btnsSeparator);

		changeCoverButton = v.findViewById(R.id.change_cover_btn);

		permissions = v.findViewById(R.id.permissions);
		permissionShow = v.findViewById(R.id.permission_show);
		permissionPrint = v.findViewById(R.id.permission_print);
		permissionCopy = v.findViewById(R.id.permission_copy);
		permissionPlay = v.findViewById(R.id.permission_play);

		headerBackgroundImage = v.findViewById(R.id.header_background_image);
		headerBackgroundMask = v.findViewById(R.id.header_background_image_mask);

		rating = v.findViewById(R.id.rating);
		publisher = v.findViewById(R.id.publisher);
		seriesLayout = v.findViewById(R.id.series_layout);
		seriesSeparator = v.findViewById(R.id.series_layout_separator);
		series = v.findViewById(R.id.series);
		cloudStatusButton2 = v.findViewById(R.id.cloud_status_bookinfos_btn);
		price = v.findViewById(R.id.price);
		deactivate = v.findViewById(R.id.deactivate);
	}

	public void bindPresenter(BookInfosPresenter documentPresenter) {
		// Calls the superclass directly, because this class's own bindDocument forwards here and
		// calling it would loop forever.
		super.bindDocument(documentPresenter);
		MnoActivity activity = documentPresenter.activity;
		openAsHelper = new BookInfosContext(activity, getDocument());
		storeHelper = new BookInfosDialogBuilder(activity, getDocument());

		initTitle(getDocument(), toolbarLayout);
		documentPresenter.setTitle(titleView, getDocument());
		// Strips compound drawables from the title and author views after the presenter has set
		// the title.
		clearTextView(titleView);
		clearTextView(authorView);
		initEditableFields(getDocument(), languageSpinner, documentPresenter);
		initSummary(getDocument(), description);
		initPages(activity, getDocument(), pages);
		documentPresenter.setDate(lastAccessView, getDocument().getLastAccess());
		initPublisher(getDocument(), publisher);
		initSeriesRating(documentPresenter, getDocument(), rating);
		initSeries(documentPresenter, getDocument(), series);
		initExpirationDate(documentPresenter, getDocument(), expirationDate, expirationDateArea, expirationDateSeparator);
		initStoreLogo(documentPresenter, getDocument(), storeLogo, storeLogoLayout, storeLogoSeparator, moreButton);
		initDrmAccount(getDocument(), drmAccount, drmAccountArea, drmAccountSeparator);

		getDocument().getFile();
		// Open is enabled for a remote book or an existing file, but never for a returned loan;
		// for example, a REMOTE book with no local file is enabled, while a local book whose file
		// is missing is not.
		openBookButton.setEnabled((getDocument().getSynchroState() == SynchroState.REMOTE || getDocument().exists()) && !getDocument().isAlreadyReturned());

		// getSubscription's result is used directly, so a subscription must exist when binding.
		accountUuid = documentPresenter.cloudService.getSubscription().getAccountUuid();
		sharedWithView.setOnClickListener(new ExportClickListener(this, documentPresenter));
		price.setOnClickListener(new BuyClickListener(documentPresenter));

		// Passing null for the status view makes bindCover skip the asynchronous cloud status
		// lookup.
		documentPresenter.bindCover(getDocument(), headerBackgroundImage, null);

		if (progressArc != null) {
			// With unknown pages the arc becomes INVISIBLE, which keeps its layout space, instead
			// of showing progress.
			if (bookInfos.isPagesUnknown()) {
				progressArc.setVisibility(View.INVISIBLE);
			} else {
				AppUtils.Helpers.updatePageProgress(bookInfos.currentPage, bookInfos, progressArc);
			}
		}

		// Opening the book is pointless from inside the reader, so the button shows only when the
		// screen was opened elsewhere.
		ViewUtils2.setVisibilityFlag(openBookButton, !fromReader);

		ViewUtils2.setVisibilityFlag(seriesLayout, false);
		ViewUtils2.setVisibilityFlag(seriesSeparator, false);

		ViewUtils2.setVisibilityFlag(pagesLayout, false);
		ViewUtils2.setVisibilityFlag(pagesSeparator, false);

		ViewUtils2.setVisibilityFlag(storeDownloadUrlLayout, false);
		ViewUtils2.setVisibilityFlag(storeDownloadUrlSeparator, false);
		ViewUtils2.setVisibilityFlag(technicalArea, false);

		ViewUtils2.setVisibilityFlag(permissions, false);

		// These flags depend only on the loan state; updateHeaderState below recomputes them
		// through isReturnable, which also needs a collapsed header and no reader.
		ViewUtils2.setVisibilityFlag(loanReturnButton, getDocument().isNotYetValid());
		ViewUtils2.setVisibilityFlag(buttonsSeparator, getDocument().isNotYetValid());
		ViewUtils2.setVisibilityFlag(alreadyReturnedArea, getDocument().isAlreadyReturned());
		// The price shows only when the book has a non-empty drmKey.
		ViewUtils2.setVisibilityFlag(price, StringUtils.isNotEmpty(bookInfos.drmKey));


		// Runs after the flags above because it overrides the cover, delete and loan-return
		// visibility for the current header state.
		updateHeaderState();
		loanReturnButton.setOnClickListener(new ReadClickListener(this, documentPresenter));

		changeCoverButton.setOnClickListener(new CoverEditClickListener(this, documentPresenter));

		headerBackgroundImage.setOnClickListener(new HeaderToggleListener(this));

		//Bind Cloud Status

		if (cloudStatusButton2 != null) {
			cloudState = documentPresenter.getSynchroState(getDocument());
			if (cloudStatusButton2 != null) {
				documentPresenter.hideCloudStatus(getDocument(), cloudState, cloudStatusButton2);
				if (accountUuid > 0) {
					cloudStatusButton2.setOnClickListener(new CloudStatusClickListener(this, documentPresenter));
				}
			}
		}
	}

	/**
	 * True only for a not-yet-valid loan, with the header collapsed and the screen not opened from
	 * the reader.
	 */
	public final boolean isReturnable() {
		return getDocument().isNotYetValid() && !headerExpanded && !fromReader;
	}

	/**
	 * The change-cover button is always hidden here. Expanding slides the scroll content down by
	 * its own current height, fades the mask to 0 and fits the whole cover instead of cropping it;
	 * collapsing reverses each step. A height of 0, read before layout, means no slide.
	 */
	public final void updateHeaderState() {
		ViewUtils2.setVisibilityFlag(changeCoverButton, false);
		ViewUtils2.setVisibilityFlag(deleteButton, !headerExpanded && !fromReader);

		ViewUtils2.setVisibilityFlag(loanReturnButton, isReturnable());
		ViewUtils2.setVisibilityFlag(buttonsSeparator, isReturnable());

		nestedScrollView.animate().translationY(headerExpanded ? nestedScrollView.getHeight() : 0);
		headerBackgroundMask.animate().alpha(headerExpanded ? 0 : 1);
		headerBackgroundImage.setScaleType(headerExpanded ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * A layout without a collapsing toolbar simply shows no title there.
	 */
	private void initTitle(final BookInfos uiDoc, final CollapsingToolbarLayout toolbar) {
		final String title = uiDoc.getTitle();
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
	}

	/**
	 * Sets the publisher text, then removes any compound drawables from that view.
	 */
	private void initPublisher(final BookInfos uiDoc, final TextView publisherView) {
		final String publisher = uiDoc.getPublisher();
		if (publisherView != null) {
			publisherView.setText(publisher);
		}
		clearTextView(publisherView);
	}

	/**
	 * Removes all four relative compound drawables from the given view; it also clears the click
	 * listener on titleView, whatever view is passed.
	 */
	public final void clearTextView(TextView textView) {
		titleView.setOnClickListener(null);
		// Remove the TextView Drawable
		TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, null, null);
	}

	/**
	 * The series title comes from SeriesSort. The click listener goes on the series field that
	 * mapViews found, and that row is later hidden during binding.
	 */
	private void initSeries(BookInfosPresenter documentPresenter, final BookInfos uiDoc, final TextView seriesView) {
		final String seriesName = SeriesSort.getSeriesTitle(uiDoc);

		if (seriesView != null)
			seriesView.setText(seriesName);

		series.setOnClickListener(new SeriesClickListener(this, documentPresenter));

	}

	/**
	 * The rating value picks its drawable through RatingDrawable; tapping it starts
	 * RatingClickListener with this view and the presenter.
	 */
	private void initSeriesRating(BookInfosPresenter documentPresenter, final BookInfos uiDoc, final ImageView ratingView) {
		final int rating = uiDoc.getRatingValue();
		ratingView.setImageResource(RatingDrawable.drawableFor(rating));
		ratingView.setOnClickListener(new RatingClickListener(this, documentPresenter));
	}

	/**
	 * The text is built even when an id is null, but the row and separator show only when both the
	 * license id and the device id are set.
	 */
	private void initDrmAccount(BookInfos uiDoc, final TextView drmAccountView, View drmAccountArea, View drmAccountSeparator) {

		drmAccountView.setText(uiDoc.drmLicenseId + " (" + uiDoc.drmDeviceId + ")");

		final boolean isSet = uiDoc.drmLicenseId != null && uiDoc.drmDeviceId != null;
		ViewUtils2.setVisibilityFlag(drmAccountArea, isSet);
		ViewUtils2.setVisibilityFlag(drmAccountSeparator, isSet);
	}

	/**
	 * setDate is called even when licenseExpiry is null; the row and separator show only for a
	 * non-null date.
	 */
	private void initExpirationDate(BookInfosPresenter presenter, BookInfos uiDoc, final TextView expirationDateView, View expirationDateArea, View expirationDateSeparator) {
		String message = "initExpirationDate: " + uiDoc.licenseExpiry;
		presenter.setDate(expirationDateView, uiDoc.licenseExpiry);
		final boolean isSet = uiDoc.licenseExpiry != null;
		ViewUtils2.setVisibilityFlag(expirationDateArea, isSet);
		ViewUtils2.setVisibilityFlag(expirationDateSeparator, isSet);
	}

	/**
	 * pageTotalHint is used as the store id, and null or 0 means no store. The logo row shows only
	 * when that store is found and its logo URL is not blank. Glide loads the logo with SOURCE
	 * disk caching and no animation; a thrown exception is only logged, and the row still shows.
	 * The more button gets its listener only in that case.
	 */
	private void initStoreLogo(BookInfosPresenter presenter, final BookInfos uiDoc, final ImageView logoView,
			View logoLabelView, View logoSeparatorView, ImageButton moreButton) {

		boolean hasValidUrl = false;
		String coverUrl = null;
		BookStore coverResource = null;

		final Integer coverResourceId = uiDoc.pageTotalHint;
		if (coverResourceId != null && coverResourceId != 0) {
			final StoreCache shareProvider = presenter.sharingService;
			coverResource = shareProvider.getStore(uiDoc.pageTotalHint);
			if (coverResource != null) {
				coverUrl = shareProvider.getLogoUrl(coverResource, false, ThemeManager.isCssEnabled());
				hasValidUrl = StringUtils.isNotBlank(coverUrl);
			}
		}

		if (hasValidUrl) {
			Context context = logoView.getContext();
			try {
				com.bumptech.glide.Glide.with(context)
						.load(Uri.parse(coverUrl))
						.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
						.dontAnimate()
						.into(logoView);
			} catch (Exception e) {
				timber.log.Timber.e(e);
			}
			moreButton.setOnClickListener(new MoreButtonClickListener(presenter, context, moreButton, coverResource));
		}
		ViewUtils2.setVisibilityFlag(logoLabelView, hasValidUrl);
		ViewUtils2.setVisibilityFlag(logoSeparatorView, hasValidUrl);
	}


	/**
	 * Negative counts clamp to zero before formatting; for example, -1 is shown as 0 pages.
	 */
	private void initPages(final Context context, final BookInfos uiDoc, final TextView pagesView) {
		final int pageCount = uiDoc.pageCount;
		final int pageCountFixed = Math.max(0, pageCount);
		final String pCount = AppUtils.Helpers.formatPageCount(context, pageCountFixed);
		pagesView.setText(pCount);
	}

	/**
	 * The summary is rendered as HTML; only null hides it, so an empty summary still leaves the
	 * view visible.
	 */
	private void initSummary(final BookInfos uiDoc, final ExpandableTextView summaryView) {
		final String summary = uiDoc.summary;
		ViewUtils2.setVisibilityFlag(summaryView, summary != null);
		if (summary != null) {
			summaryView.setText(Html.fromHtml(summary));
		}
	}

	/**
	 * A book with no language code gets one from its locale, stored as LANGUAGE metadata, and the
	 * presenter is flagged as changed. The spinner is then built from every available locale and
	 * disabled, matching the presenter's read-only state.
	 */
	protected void initEditableFields(final BookInfos uiDoc, final Spinner languageSpinner, BookInfosPresenter presenter) {
		if (StringUtils.isEmpty(uiDoc.getLanguageCode())) {
			uiDoc.setMetadataValue(TypeMetadata.LANGUAGE, AppUtils.Helpers.getBookLocale(uiDoc).toString());
			presenter.changed = true;
		}
		AcceptAllLocales finder = AcceptAllLocales.INSTANCE;
		Locale[] locales = Locale.getAvailableLocales();
		LanguageSpinnerManager.setupSpinner(languageSpinner, uiDoc, new LanguageChangeListener(presenter), finder, LanguageSpinnerManager.Type.LANGUAGE, locales);
		languageSpinner.setEnabled(false);
	}

	@Override
	public BookInfos getDocument() {
		return (BookInfos) document;
	}

	@Override
	public void openDocument(DocumentPresenter documentPresenter) {
		BookInfosPresenter bpp = (BookInfosPresenter) documentPresenter;
		// Opens the book with the Library activity type and passes the activity's finish as the
		// request's action.
		OpenBookUtil.openBook(OpenBookRequest.createWithAction(bpp.activity, getDocument(), MnoActivityType.Library, null, bpp.activity::finish, true));
	}

	@Override
	public DeleteDocumentsTask createDeleteTask(DocumentPresenter documentPresenter, Runnable onDismissDelete, Consumer refreshAfterDeleting) {
		BookInfosPresenter presenter = (BookInfosPresenter) documentPresenter;
		return new DeleteBooksTask(presenter.activity, onDismissDelete, refreshAfterDeleting);
	}

	@Override
	public boolean canDelete() {
		// Uses the same condition as the delete button's visibility in updateHeaderState.
		return !fromReader && !headerExpanded;
	}

	@Override
	public void updateSharing(DocumentPresenter documentPresenter) {
		documentPresenter.setShareView(document, sharedWithView);
	}

	@Override
	public boolean hasGlobalActions() {
		return true;
	}

	@Override
	public void bindDocument(DocumentPresenter documentPresenter) {
		// Forwards to bindPresenter; a presenter that is not a BookInfosPresenter throws
		// ClassCastException.
		bindPresenter((BookInfosPresenter) documentPresenter);
	}

}
