/*
 * Builds and shows a dialog in which a store is named and a web view loads either the book's
 * stored store page or a Google search for the book. showRecommendDialog inflates the layout and
 * keeps its views in fields. It also wires the web clients to a DomRetrieverBridge and loads a
 * page at once when the store field is prefilled; after that, searching from the store field calls
 * loadStoreUrl again. Whether a share popup was passed decides the title, the negative button
 * label and whether the message area shows.
 */
package app.ui.recommend;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.library.LibraryDataManager;
import app.reader.request.UserItem;
import app.sharing.CloudShareService;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.ViewUtils2;
import app.util.text.StringHelpers;
import app.web.download.DownloadPageClient;
import app.web.download.ProgressChromeClient;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.util.Collection;

public class RecommendPopup {
	static final String DOM_RETRIEVER_KEY = "DOM_RETRIEVER";

	public final BookInfos bookInfos;
	public final String storeName;
	public final Collection<UserItem<GroupMember>> sharingUsers;
	public final CloudSharePopup cloudSharePopup;
	/**
	 * progressBar, webView, storeAutoComplete, webContainer and urlSelectionMessage are set only
	 * by showRecommendDialog, so loadStoreUrl and buildGoogleSearchUrl must not run before it.
	 */
	public ProgressBar progressBar;
	public SafeStdWebView webView;
	public AutoCompleteTextView storeAutoComplete;
	public View webContainer;
	public final MnoActivity activity;
	public final CloudShareService cloudShareService;
	public TextView urlSelectionMessage;

	public Runnable pendingRunnable;

	/**
	 * Joins the store text, book name and publisher with single spaces and URL-encodes the result
	 * into the q parameter. For example, store Shop, name Book and publisher Pub give
	 * search?q=Shop%20Book%20Pub.
	 */
	public final String buildGoogleSearchUrl() {
		String str = storeAutoComplete.getText().toString() + " " + bookInfos.getName2() + " " + bookInfos.getPublisher();
		return StringHelpers.newBuilder("http://www.google.com/search?q=").append(Uri.encode(str)).toString();
	}

	public final void loadStoreUrl() {
		ViewUtils2.setVisible(webContainer);
		// A non-null publisherName is loaded directly as the page URL, but only when
		// StringUtils.isSameStore says the typed store matches storeName. Otherwise the search URL
		// is loaded, and when publisherName is null the help text switches to the _verify message.
		boolean isBookInfoUrlDefine = bookInfos.publisherName != null;
		urlSelectionMessage.setText(isBookInfoUrlDefine ? R.string.url_selection_help_message : R.string.url_selection_help_message_verify);
		if (isBookInfoUrlDefine && StringUtils.isSameStore(storeName, storeAutoComplete.getText().toString())) {
			webView.loadUrl(bookInfos.publisherName);
		} else {
			webView.loadUrl(buildGoogleSearchUrl());
		}
	}

	public RecommendPopup(MnoActivity context, BookInfos bookInfos, String storeName, Collection<UserItem<GroupMember>> sharingUsers, CloudSharePopup cloudSharePopup, CloudShareService cloudShareService) {
		this.activity = context;
		this.cloudShareService = cloudShareService;
		this.bookInfos = bookInfos;
		this.storeName = storeName;
		this.sharingUsers = sharingUsers;
		this.cloudSharePopup = cloudSharePopup;
	}

	public void showRecommendDialog() {
		Log.i("RecommendPopup", "showRecommendDialog clicked");

		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.dialog_recommend_book_research, null);

		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		webContainer = view.findViewById(R.id.remote_webwiew_container);
		webView = (SafeStdWebView) view.findViewById(R.id.remote_webwiew);
		DownloadPageClient downloadPageClient = new DownloadPageClient();
		DomRetrieverBridge domRetrieverBridge = new DomRetrieverBridge(this);
		// The same bridge receives the page client's empty-page callback and is exposed to page
		// scripts under DOM_RETRIEVER, which only reaches scripts because JavaScript is enabled
		// below.
		downloadPageClient.listener = domRetrieverBridge;
		webView.addJavascriptInterface(domRetrieverBridge, DOM_RETRIEVER_KEY);
		webView.setWebViewClient(downloadPageClient);
		webView.setWebChromeClient(new ProgressChromeClient(progressBar));
		webView.getSettings().setJavaScriptEnabled(true);
		ViewUtils2.setVisibilityFlag(view.findViewById(R.id.message_area), cloudSharePopup != null);
		urlSelectionMessage = (TextView) view.findViewById(R.id.url_selection_message);
		storeAutoComplete = (AutoCompleteTextView) view.findViewById(R.id.store_autocomplete);
		storeAutoComplete.setText(storeName);
		Button button = (Button) view.findViewById(R.id.ok);
		AppUtils.Helpers.setupSearchField(storeAutoComplete, button, this::loadStoreUrl);
		storeAutoComplete.setAdapter(new StoreAutoCompleteAdapter(activity, R.layout.abc_simple_dropdown_hint, ((LibraryDataManager) activity.getAppModel()).cloudService));
		// A prefilled store name loads a page immediately; an empty field loads nothing until a
		// search is made.
		if (StringUtils.isNotEmpty(storeAutoComplete.getText().toString())) {
			loadStoreUrl();
		}

		AlertDialogBuilder b = AppUtils.Helpers.createDialogBuilder(activity);
		b.setTitle(cloudSharePopup != null ? R.string.share_label : R.string.store_direct_url).setView(view);

		// One listener object handles both the positive and the negative button.
		RecommendDialogClickListener listener = new RecommendDialogClickListener(this);
		b.setPositiveButton(activity.getString(R.string.validate), listener);
		int stringId = cloudSharePopup != null ? R.string.close_label : R.string.cancel_label;
		b.setNegativeButton(activity.getString(stringId), listener);

		AlertDialog alertDialog = b.create();
		AppUtils.Helpers.showDialogOnUi(activity, alertDialog, false);
	}
}
