/*
 * Displays an EPUB in the fragment's web view through an xpub JavaScript reader, driven by a
 * JsBridge and a local HTTP request handler. onCreateView or setupWebView creates the JsBridge,
 * and setupViews then connects the presenter, the snapshot counter and the request handler once.
 * setupServer chooses a spine item and either loads a URL directly or asks the script to go to
 * that item. The page start and finish callbacks keep spineItem in step with the loaded URL, pair
 * the snapshot counter updates, and report each loaded chapter to the presenter as a single page.
 */
package com.ixrovel.android.reader.activities;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.eula.AppUtils;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.drawer.ReaderBridge;
import app.reader.callbacks.Epub3WebViewFragment;
import app.reader.callbacks.XPubJsBridgeConsumer;
import app.reader.callbacks.XPubLongClickListener;
import app.reader.callbacks.XPubPrepareSupplier;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub3.abr.Epub3HighlightPresenter;
import app.reader.epub.pagination.EpubLayoutDefaults;
import app.reader.epub.pagination.EpubReaderPresenter;
import app.reader.epub.pagination.JsBridge;
import app.io.zip.StringUtils;
import app.reader.model2.EpubBookReader;

import codec.NoteCodec;

import com.google.common.collect.ImmutableMap;
import com.ixrovel.android.reader.views.Pagination;
import com.ixrovel.android.reader.views.readium.ReadiumPageView;
import com.ixrovel.android.reader.views.readium.SnapshotCounter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;


import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.readium.sdk.android.SpineItem;
import org.readium.sdk.android.launcher.model.ViewerSettings;

import app.server.MnoEpubServer;
import app.server.http.HttpServerConfig;
import app.reader.page.PageInfo;
import org.readium.sdk.android.launcher.model.OpenPageRequest;

public class XPubWebViewFragment extends Epub3WebViewFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in setupViews. onPageLoading increments it on every page start; onPageLoaded
     * decrements it only for pages other than the xpub index.
     */
    public SnapshotCounter snapshotCounter;

    public ReaderBridge xpubPresenter;
    public JsBridge xpubJsApi;

    /**
     * Stays false until setupServer has taken the gotoLocation branch once; after that, a request
     * with a contentRefUrl is loaded directly.
     */
    public boolean firstPageLoaded;
    /**
     * The spine item of the current page: set by setupServer and replaced by onPageLoading on
     * every page start.
     */
    public SpineItem spineItem;

    @Override
    public void setupServer(OpenPageRequest openPageRequest) {
        EpubBookReader bookReader = ((EpubReaderPresenter) embeddedPlayer).getBookReader2();
        // With a null request the previous spineItem is kept; otherwise the request's idref lookup
        // replaces it.
        if (openPageRequest != null) {
            spineItem = bookReader.getSpineItem(openPageRequest.idref);
        }
        // Falls back to the first spine item of the package. With no package or an empty spine
        // there is nothing to load, so the case is reported with the serialized request and book
        // infos, and the method returns.
        if (spineItem == null) {
            spineItem = bookReader.opfPackage == null || bookReader.opfPackage.getSpineItems().isEmpty()
                    ? null
                    : bookReader.opfPackage.getSpineItems().get(0);
        }
        if (spineItem == null) {
            AppUtils.Helpers.reportThrowableWithExtras(
                    new Exception("No spine item to load"),
                    ImmutableMap.<String, String>builder()
                            .put("openPageRequest", NoteCodec.serialize(openPageRequest))
                            .put("bookInfos", NoteCodec.serialize(((EpubReaderPresenter) embeddedPlayer).bookInfos))
                            .build());
            return;
        }
        // appendEncodedPath adds the href without encoding it again, so the href text/ch1.xhtml is
        // appended as the path segments text and ch1.xhtml.
        Uri urlToLoad = Uri.parse(getServerUrl()).buildUpon().appendEncodedPath(spineItem.getHref()).build();
        // A direct load needs all three conditions. Otherwise, including on the very first call,
        // navigation goes through gotoLocation with the spine item URL, and contentRefUrl is not
        // used.
        if (firstPageLoaded && openPageRequest != null && StringUtils.isNotEmpty(openPageRequest.contentRefUrl)) {
            Timber.d("firstPageLoaded", new Object[0]);
            if (webView != null) {
                Timber.d("webview not null, loading: " + openPageRequest);
                webView.load(getServerUrl() + "/" + openPageRequest.contentRefUrl);
            }
        } else {
            Timber.d("gotoLocation", new Object[0]);
            if (xpubJsApi != null) {
                Timber.d("gotoLocation, xpubJSApi not null");
                xpubJsApi.gotoLocation(urlToLoad.toString());
            }
            firstPageLoaded = true;
        }
    }

    @Override
    public void setupViews(
            Context context,
            ReadiumReaderView readerView,
            Epub3AbrPresenter presenter,
            EpubBookReader bookReader,
            Pagination pagination) {

        // The cast requires an EpubReaderPresenter; the other methods cast embeddedPlayer to the
        // same type.
        final EpubReaderPresenter epubPresenter = (EpubReaderPresenter) presenter;
        synchronized (this) {
            if (settingsApplied) {
                return;
            }

            Log.w("XPubWebViewFragment", "XPubWebViewFragment-init");
            this.embeddedPlayer = epubPresenter;
            this.mnoReaderView = bookReader;

            snapshotCounter = new SnapshotCounter(epubPresenter, epubPageReader);

            epubPresenter.pageView = epubPageView;
            epubPresenter.pagination = pagination;
            epubPresenter.webViewHolder = this;

            // xpubJsApi must already exist, created in onCreateView or setupWebView.
            xpubJsApi.setBookInfos(epubPresenter.bookInfos, epubPresenter.getAnnotationService());

            readerView.webView = webView;
            final EpubLayoutDefaults injectionHandler = new EpubLayoutDefaults(true);
            requestHandler = new HttpServerConfig(
                    context,
                    bookReader.opfPackage,
                    true,
                    injectionHandler,
                    null,
                    epubPresenter.bookInfos,
                    epubPresenter.getAnnotationService());
            // The server is created only when isPreNougat() is true; it takes the current port and
            // the field is then incremented.
            if (isPreNougat()) {
                readiumServer = new MnoEpubServer("127.0.0.1", port++, requestHandler);
            }

            XPubPrepareSupplier prepare = new XPubPrepareSupplier(this);
            // XPubPrepareSupplier runs on an io thread when the subscription starts, and
            // XPubJsBridgeConsumer receives its result on the main thread while the lifecycle
            // binding allows.
            Observable.defer(prepare).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new XPubJsBridgeConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);

            webView.setActivity(getLifecycleActivity());
            webView.setPresenter((Epub3HighlightPresenter) epubPresenter.highlightPresenter);
            webView.setOnLongClickListener(XPubLongClickListener.INSTANCE);
            settingsApplied = true;
        }
    }

    @Override
    public void setupWebView() {
        super.setupWebView();
        xpubJsApi = new JsBridge(webView::load);
    }

    @Override
    public void onServerReady(OpenPageRequest openPageRequest) {
        setupServer(openPageRequest);
    }

    @Override
    public void onPageLoaded(String url) {
        // When the xpub index page loads, local storage is injected and the presenter is told that
        // pagination is ready; the snapshot counter is not decremented for this page.
        if (StringUtils.contains(url, "xpub-js/index.html")) {
            xpubJsApi.injectLocalStorage();
            ((EpubReaderPresenter) embeddedPlayer).onPaginationReady();
        } else {
            snapshotCounter.decrement("onPageFinished", true, SnapshotCounter.EventTriggered.NONE);
            org.readium.sdk.android.Package opfPackage = ((EpubReaderPresenter) embeddedPlayer).getBookReader2().opfPackage;
            if (opfPackage != null && spineItem != null) {
                opfPackage.getSpineItems().size();
                // indexOf returns -1 when spineItem is not in the package's spine.
                int spineItemIndex = opfPackage.getSpineItems().indexOf(spineItem);
                int totalPageCount = 1;

                JSONObject divisionPoints = new JSONObject();

                List<PageInfo> openPages = new ArrayList<>();
                // Each chapter is reported as a single page: page 0 of a total of 1, with
                // spineItemIndex passed twice. For example, the third spine item gives PageInfo(0,
                // 1, idref, 2, 2).
                openPages.add(new PageInfo(0, totalPageCount, spineItem.getIdRef(), spineItemIndex, spineItemIndex));

                // The task runs synchronously on the calling thread, with this one page as both
                // the current page and the whole list.
                new app.reader.epub.pagination.PaginationChangedTask((EpubReaderPresenter) embeddedPlayer, openPages.get(0), openPages).run();
            }
        }
    }

    @Override
    public void onPageLoading(String url) {
        // The leading slash is removed so the path has the same relative form as the hrefs
        // appended in setupServer; for example, /text/ch1.xhtml becomes text/ch1.xhtml.
        String path = Uri.parse(url).getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        spineItem = ((EpubReaderPresenter) embeddedPlayer).getBookReader2().findSpineItemByHref(path);
        ((ReadiumPageView) ((ReadiumReaderView) ((EpubReaderPresenter) embeddedPlayer).host).pageView)
                .dropBitmapFromPageModel();
        snapshotCounter.increment("onPageStarted", true, SnapshotCounter.EventTriggered.NONE);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.epub3_webview, parent, false);

        webView = view.findViewById(R.id.webview_widget);
        if (webView == null) {
            AppUtils.Helpers.reportThrowable(new Exception("WebView not found in view!"));
        }
        webView.clearCache(true);
        // The screenshot view is kept as epubPageReader, which setupViews later passes to
        // SnapshotCounter.
        epubPageReader = view.findViewById(R.id.screenshot_used_to_avoid_pagination_visual_flicker);

        // This calls the parent's setupWebView directly and creates the JsBridge here, so the
        // override below does not run on this path.
        super.setupWebView();

        xpubJsApi = new JsBridge(webView::load);

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (xpubPresenter != null && xpubPresenter.getRecorder().isRecording) {
            xpubPresenter.getRecorder().stopRecording();
        }
    }

    /**
     * Unlike the Readium fragment, this fragment runs no preview script on release or when the
     * viewer is ready.
     */
    @Override
    public void releaseResources() {}

    @Override
    public void onViewerReady() {}

    @Override
    public void applyViewerSettings(ViewerSettings settings) {
        // The font size is applied as the WebView text zoom percentage, so an mFontSize of 150
        // shows text at 150%.
        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setTextZoom(settings.mFontSize);
        }
    }
}
