/*
 * Shows a partner bookstore in a web view and routes anything the store hands out into the
 * library's import tasks. openUrl loads a page only when NetworkUtils reports a connection;
 * otherwise it shows a dialog and keeps the URL in pendingUrl so onActivityResult can retry it.
 * DownloadWebClient reports ACSM and LCPL links back through onAcsmClicked and onLcplClicked, page
 * JavaScript can hand ACSM text to AcsmInterface, and plain file downloads reach DownloadHandler.
 * Each of these paths builds a BookRequest and calls fetchAndImport with this activity. The
 * refresh button spins while a background book sync runs and stops on error, on pause or on a
 * "STOP" broadcast.
 */
package com.ixrovel.android.library.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.partners.DownloadSource;
import app.ui.util.ReceiverRegistration;
import app.ui.util.ViewUtils2;
import app.web.download.DownloadWebClient;
import app.dialog.CancelClickListener;
import app.dialog.WifiSettingsListener;
import shared.core.android.activities.listeners.InitRunnable;
import app.documents.tasks.BookRequest;
import app.library.background.BookServiceContext;
import app.library.background.BooksSupplier;
import app.library.background.DownloadBooksConsumer;
import app.download.task.DownloadBookTask;
import app.explorer.ExplorerDownloadTask;
import app.library.LibraryDataManager;
import app.io.zip.StringUtils;
import app.mime.MimeType;
import app.mime.MimeTypeRegistry;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;

import org.apache.commons.io.FileUtils;

/**
 * Acts as both the ACSM and the LCPL listener of its own storeController; onCreate wires both
 * before the first page load.
 */
public class PartnerBookstoreActivity extends TabbedActivity implements DownloadWebClient.AcsmListener, DownloadWebClient.LcplListener {
    public static final int UNSET = 0;

    /**
     * Created in onCreate from the license store; its source's isEnabled also decides whether the
     * refresh button shows.
     */
    public DownloadWebClient storeController;
    public SafeStdWebView webView;
    public String homeUrl;
    public ProgressBar progressBar;
    /**
     * Last URL passed to openUrl, set even when the load is refused, so onActivityResult can retry
     * it.
     */
    public String pendingUrl;
    public DownloadSource store;
    /**
     * Handle for the STOP receiver created in onCreate; onPause unregisters it.
     */
    public ReceiverRegistration stopReceiverRegistration;

    public PartnerBookstoreActivity() {
        super(MnoActivityType.WebStore);
    }

    /**
     * Records the URL first, then loads it and asks storeController to refresh its downloads. With
     * no connection it only shows the dialog and returns, so neither the page load nor the refresh
     * happens.
     */
    public final void openUrl(String url) {
        pendingUrl = url;
        Log.i("PartnerStoreActivity", "Open url " + url);

        if (!NetworkUtils.instance.isMobileConnected()) {
            AlertDialog.Builder alert = AppUtils.Helpers.createDialogBuilder(this);
            alert.setTitle(R.string.internet_connection_needed);
            alert.setMessage(R.string.no_internet_connexion);
            alert.setCancelable(true);
            alert.setPositiveButton(R.string.ok_label, new WifiSettingsListener(this));
            alert.setNegativeButton(R.string.no, CancelClickListener.instance);
            AppUtils.Helpers.showBuilderOnUi(this, alert);
            return;
        }
        webView.loadUrl(url);
        storeController.refreshDownloads();
    }

    @Override
    public boolean onToolbarItemClick(MenuItem menuItem) {
        // Returns true only for refresh and home, so other items fall through to the caller.
        int id = menuItem.getItemId();

        if (id == R.id.refresh_btn) {
            refreshBtnClicked();
            return true;
        } else if (id == R.id.home_btn) {
            gotoStoreHome();
            return true;
        } else {
            return false;
        }
    }

    public void gotoStoreHome() {
        openUrl(homeUrl);
    }

    @Override
    public void onAcsmClicked(String url) {
        // The MIME type comes from the intent that launched this activity and may be null; the
        // file name is set to temp.acsm whatever the URL says.
        BookRequest bookRequest = BookRequest.create(url, getIntent().getType());
        bookRequest.filename = "temp.acsm";
        new DownloadBookTask(application, bookRequest).fetchAndImport(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK and a non-empty pendingUrl triggers a retry; any
        // other result leaves the page as it is.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && StringUtils.isNotEmpty(this.pendingUrl)) {
            openUrl(this.pendingUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first and leaves the activity only when there is no
        // earlier page.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.webView = (SafeStdWebView) findViewById(R.id.bookari_web);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                if (url.startsWith("intent://")) {
                    if (url.contains("scheme=http")) {
                        String decoded = Uri.decode(url);
                        Matcher matcher = Pattern.compile("intent://(.*?)#").matcher(decoded);
                        if (matcher.find()) {
                            view.loadUrl("http://" + matcher.group(1));
                            return true;
                        }
                    } else {
                        try {
                            PartnerBookstoreActivity.this.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                            return true;
                        } catch (URISyntaxException e) {
                            Log.e("PartnerStoreActivity", "URISyntaxException: " + url, e);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.Helpers.showSimpleAlert(PartnerBookstoreActivity.this, PartnerBookstoreActivity.this.getString(R.string.activity_not_found_for_uri_title), PartnerBookstoreActivity.this.getString(R.string.activity_not_found_for_uri_message, new Object[]{url}));
                        }
                    }
                }
                return handled;
            }
        });
        // Drives the progress bar from page load progress.
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                PartnerBookstoreActivity.this.progressBar.setProgress(newProgress);
                // Visibility follows newProgress != 100, so the bar goes away once a load reaches
                // 100.
                ViewUtils2.setVisibilityFlag(PartnerBookstoreActivity.this.progressBar, newProgress != 100);
            }
        });
        Objects.requireNonNull(this.application.licenseManager.store);
        this.homeUrl = "https://store.example/opdsFeed/home?store=partner-store";
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        // Pages reach this object as window.ACSMOUT and call downloadACSM(text) to hand over ACSM
        // content; this needs the JavaScript setting turned on above.
        this.webView.addJavascriptInterface(new AcsmInterface(), "ACSMOUT");
        this.store = this.application.licenseManager.getLicenseStore();
        this.storeController = new DownloadWebClient(this, this.store);
        this.storeController.acsmListener = this;
        this.storeController.lcplListener = this;
        // storeController handles page navigation and reports ACSM and LCPL links through the
        // listener fields set just above.
        this.webView.setWebViewClient(this.storeController);
        // The refresh button is shown only when the store's download source is enabled.
        ViewUtils2.setVisibilityFlag(getToolbar().findViewById(R.id.refresh_btn), this.storeController.source.isEnabled());
        this.webView.setDownloadListener(new DownloadHandler(this, this.application));
        openUrl(this.homeUrl);
        // A "STOP" broadcast stops the refresh icon's spin started by refreshBtnClicked.
        this.stopReceiverRegistration = new ReceiverRegistration(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PartnerBookstoreActivity.this.clearButtonAnimation(R.id.refresh_btn);
            }
        }, new IntentFilter("STOP"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is nulled after destroy so later null checks, such as the one in onPause, see it
        // as gone.
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public void onLcplClicked(String url) {
        // LCPL links go through ExplorerDownloadTask rather than DownloadBookTask, saved as
        // temp.lcpl; the MIME type again comes from the launching intent.
        BookRequest bookRequest = BookRequest.create(url, getIntent().getType());
        bookRequest.filename = "temp.lcpl";
        new ExplorerDownloadTask(application, bookRequest).fetchAndImport(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the STOP receiver and stops any spin so the icon does not keep rotating
        // while the activity is paused.
        this.stopReceiverRegistration.unregister();
        clearButtonAnimation(R.id.refresh_btn);
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        runAfterApplicationInitialized(new InitRunnable(this));
    }

    public void refreshBtnClicked() {
        if (getToolbar().findViewById(R.id.refresh_btn) != null) {
            View button = getToolbar().findViewById(R.id.refresh_btn);
            if (button != null) {
                // Spin the refresh icon unless it is already spinning
                ImageView icon = (ImageView) button.findViewById(android.R.id.icon);
                if (icon.getAnimation() == null) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotation);
                    animation.setRepeatCount(Animation.INFINITE);
                    icon.startAnimation(animation);
                    button.setEnabled(true);
                }
            }
        }
        // The sync runs against the license store and the library's bookSynchronizer. defer builds
        // the work only on subscribe, subscribeOn moves it to the io scheduler, and observeOn
        // delivers results to DownloadBooksConsumer on the main thread.
        BookServiceContext bookServiceContext = new BookServiceContext(this.store, ((LibraryDataManager) getAppModel()).bookSynchronizer);
        BooksSupplier booksSupplier = new BooksSupplier(bookServiceContext);
        Observable.defer(booksSupplier).compose(lifecycleTransformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadBooksConsumer(bookServiceContext, this), error -> {
                    Log.w("PartnerStoreActivity", "Refresh of the store's books failed", (Throwable) error);
                    clearButtonAnimation(R.id.refresh_btn);
                }, Functions.EMPTY_ACTION);
    }

    /**
     * Bridge object for store pages: downloadACSM saves the ACSM text in the files dir under the
     * current page's last path segment, then imports that file.
     */
    public class AcsmInterface {
        @JavascriptInterface
        public void downloadACSM(String body) {
            // The web view is used on the UI thread only, not on the bridge thread of the page.
            PartnerBookstoreActivity.this.runOnUiThread(() -> {
                // The file is named after the last path segment of the page being shown; for
                // example, a page at .../loan/book.acsm gives files/book.acsm.
                String lastSegment = Uri.parse(PartnerBookstoreActivity.this.webView.getUrl()).getLastPathSegment();
                File filesDir = PartnerBookstoreActivity.this.getFilesDir();
                File acsm = new File(filesDir, lastSegment);
                try {
                    // The canonical path must lie strictly inside the files dir. A segment that
                    // resolves outside it, such as "..", fails, and the trailing separator stops a
                    // sibling like files2 from passing the prefix test.
                    if (!acsm.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid ACSM file name: " + lastSegment);
                    }
                    FileUtils.writeStringToFile(acsm, body, StandardCharsets.UTF_8);
                    BookRequest bookRequest = BookRequest.create(Uri.fromFile(acsm).toString(), Mimetypes.ACSM.mimetype);
                    bookRequest.filename = lastSegment;
                    new DownloadBookTask(PartnerBookstoreActivity.this.application, bookRequest).fetchAndImport(PartnerBookstoreActivity.this);
                } catch (IOException e) {
                    Log.e("PartnerStoreActivity", e.getMessage(), e);
                    Log.w("PartnerStoreActivity", "Problem when copying the ACSM to filesystem: " + e.getMessage(), e);
                } finally {
                    // Runs whether saving succeeded or not, moving the web view back from the page
                    // that served the ACSM.
                    PartnerBookstoreActivity.this.webView.goBack();
                }
            });
        }
    }

    /**
     * Handles plain file downloads from the web view: it works out a file name and a MIME type and
     * hands them to DownloadBookTask, or drops the download when either cannot be found.
     */
    public static class DownloadHandler implements DownloadListener {
        public final MnoActivity activity;
        public final BookariApplication application;

        public DownloadHandler(MnoActivity activity, BookariApplication application) {
            this.activity = activity;
            this.application = application;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            String fileName;
            if (contentDisposition != null) {
                // The filename parameter of Content-Disposition wins; for example, attachment;
                // filename="a.pdf" gives a.pdf. A header without that parameter leaves the name
                // null.
                HeaderElement elem = BasicHeaderValueParser.parseHeaderElement(contentDisposition, null);
                NameValuePair fileNameValue = elem.getParameterByName("filename");
                if (fileNameValue != null) {
                    fileName = fileNameValue.getValue();
                } else {
                    fileName = null;
                }
            } else {
                fileName = null;
            }
            // Falls back to the URL's last path segment, so .../files/b.epub gives b.epub; when
            // neither source yields a name, the download is ignored.
            if (fileName == null && (fileName = Uri.parse(url).getLastPathSegment()) == null) {
                return;
            }
            // A server MIME type that the registry knows adds its primary extension unless the
            // name already ends with it. An unknown type leaves the name unchanged but is still
            // used for the request.
            if (mimetype != null) {
                MimeType mimeType = MimeTypeRegistry.getMimeType(mimetype);
                if (mimeType != null) {
                    String extension = mimeType.primaryExtension;
                    if (!fileName.endsWith(extension)) {
                        fileName = fileName + extension;
                    }
                }
            } else {
                // With no server MIME type, one is guessed from the file name; if that also gives
                // null, nothing is downloaded.
                mimetype = this.application.bookImporter.getMimetypeFromFilename(fileName);
            }
            if (mimetype != null) {
                BookRequest bookRequest = BookRequest.create(url, mimetype);
                bookRequest.filename = fileName;
                // Narrowed to int, so lengths above Integer.MAX_VALUE do not keep their value.
                bookRequest.contentLength = (int) contentLength;
                new DownloadBookTask(this.application, bookRequest).fetchAndImport(this.activity);
            }
        }
    }

    /**
     * Resource ids that the base activity reads to build the toolbar, menu, layout and title of
     * this screen.
     */
    @Override
    public int getToolbarLayoutId() {
        return R.id.toolbar;
    }

    @Override
    public int getMenuResId() {
        return R.menu.toolbar_bookstore;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bookstore_webview;
    }

    @Override
    public String getTitleText() {
        return "PartnerBookstore";
    }

    @Override
    public int getTitleResId() {
        return R.string.bookstore_activity;
    }
}
