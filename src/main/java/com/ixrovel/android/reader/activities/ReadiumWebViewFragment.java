/*
 * Shows a Readium book in the fragment's web view and connects the JavaScript bridges, the local
 * HTTP request handler and the presenters. setupWebView must run first: it creates the bridge
 * objects and registers them with the web view. setupViews then gives the bridges their presenter
 * and view references, builds ReaderJsApi and the request handler, and starts preparation off the
 * main thread. Page requests from setupServer and onServerReady go through ReaderJsApi.openPage,
 * and the preview and settings hooks use the same object.
 */
package com.ixrovel.android.reader.activities;

import com.ixrovel.android.library.BookariApplication;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import app.reader.jsbridge.AnnotationJsBridge;
import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.GestureCallbacks;
import app.reader.jsbridge.MediaOverlayCallbacks;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.jsbridge.RecordingStorageBridge;
import app.reader.jsbridge.TtsJsBridge;
import app.reader.callbacks.Epub3WebViewFragment;
import app.reader.callbacks.ReadiumLoadConsumer;
import app.reader.callbacks.ReadiumLongClickListener;
import app.reader.callbacks.ReadiumPrepareSupplier;
import app.reader.chrome.ReaderChromeBase;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub3.abr.Epub3HighlightPresenter;
import app.reader.epub.highlight.ReaderJsApi;
import app.reader.epub.highlight.SelectionPresenter;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub.highlight.ReadiumInjectionProcessor;
import app.reader.model2.DisabledGestures;
import app.reader.model2.EpubBookReader;

import com.ixrovel.android.reader.views.Pagination;
import com.ixrovel.android.reader.views.readium.SnapshotCounter;


import io.reactivex.rxjava3.internal.functions.Functions;

import org.readium.sdk.android.launcher.model.ViewerSettings;

import app.server.MnoEpubServer;
import app.server.ReadiumJsApiHolder;
import app.server.http.HttpServerConfig;
import org.readium.sdk.android.launcher.model.OpenPageRequest;

/** Fragment whose web view displays the EPUB through Readium. */
public class ReadiumWebViewFragment extends Epub3WebViewFragment {

    /**
     * Created in setupViews. The methods that call it without a null check require setupViews to
     * have run first; applyViewerSettings checks for null instead.
     */
    public ReaderJsApi webPresenter;

    /**
     * This bridge and the ones below, except recordingsCallbacks, are created and exposed to
     * JavaScript in setupWebView but get their collaborators only in setupViews.
     */
    public Epub3JavaCallbacks launcherCallbacks;
    public RecordingStorageBridge recordingsCallbacks;
    public AnnotationJsBridge selectionCallbacks;
    public TtsJsBridge ttsCallbacks;
    public GestureCallbacks gestureCallbacks;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void setupServer(OpenPageRequest openPageRequest) {
        webPresenter.openPage(openPageRequest);
    }

    @Override
    public void setupViews(
            Context context,
            ReadiumReaderView readerView,
            Epub3AbrPresenter presenter,
            EpubBookReader bookReader,
            Pagination pagination) {

        final Epub3AbrPresenter readiumPresenter = presenter;

        // settingsApplied makes setup run once per fragment, and the lock stops two concurrent
        // calls from both passing the check.
        synchronized (this) {
            if (settingsApplied) {
                return;
            }

            Log.w("ReadiumWebViewFragment", "ReadiumWebViewFragment" + "-init");
            this.embeddedPlayer = readiumPresenter;
            this.mnoReaderView = bookReader;

            // ReaderJsApi and launcherCallbacks receive this same counter instance, which is built
            // around the epubPageReader view.
            final SnapshotCounter snapshotCounter = new SnapshotCounter(readiumPresenter, epubPageReader);
            // The method references capture the current webView object, so setupWebView must
            // already have created it.
            webPresenter = new ReaderJsApi(webView::load, webView.getSettings()::setTextZoom, readerView);
            webPresenter.setSnapshotCounter(snapshotCounter);

            readiumPresenter.pageView = epubPageView;
            readiumPresenter.pagination = pagination;
            readiumPresenter.webViewHolder = this;

            readerView.webView = webView;

            // launcherCallbacks and the bridges assigned below come from setupWebView; if that has
            // not run, these assignments fail on null.
            launcherCallbacks.snapshotCounter = snapshotCounter;
            launcherCallbacks.presenter = readiumPresenter;
            // The recording bridge is built here because it needs the host chrome's activity,
            // webPresenter and the book infos, which are only available now. It is then exposed to
            // scripts as recordingsCallbacks.
            recordingsCallbacks = new RecordingStorageBridge(
                    ((ReadiumReaderView) readiumPresenter.host).getChrome().activity,
                    webPresenter,
                    readiumPresenter.bookInfos,
                    readiumPresenter.getLibraryContext(),
                    BookariApplication.instance.getStoredFileManager());
            webView.addJavascriptInterface(recordingsCallbacks, "recordingsCallbacks");

            DisabledGestures gestureLock = readerView.pageState;

            gestureCallbacks.presenter = readiumPresenter;
            gestureCallbacks.host = readerView;
            gestureCallbacks.gestureLock = gestureLock;

            selectionCallbacks.readerView = readerView;
            selectionCallbacks.presenter = readiumPresenter;
            // Both casts require highlightPresenter to be an Epub3HighlightPresenter and its
            // highlightState to be a SelectionPresenter; any other type throws ClassCastException.
            selectionCallbacks.annotationPresenter = (Epub3HighlightPresenter) readiumPresenter.highlightPresenter;
            selectionCallbacks.selectionPresenter = (SelectionPresenter) readiumPresenter.highlightPresenter.highlightState;
            selectionCallbacks.textPresenter = readiumPresenter.themePresenter;
            ttsCallbacks.presenter = readiumPresenter;

            ReadiumInjectionProcessor injectionHandler = new ReadiumInjectionProcessor(true);
            ReadiumJsApiHolder readiumJsApiHolder = new ReadiumJsApiHolder(this.webPresenter);
            requestHandler =
                    new HttpServerConfig(
                            context,
                            bookReader.opfPackage,
                            true,
                            injectionHandler,
                            readiumJsApiHolder,
                            readiumPresenter.bookInfos,
                            BookariApplication.instance.getStoredFileManager());
            bookReader.viewer = this.webPresenter;
            readiumPresenter.setReadiumJsApi(this.webPresenter);
            if (isPreNougat()) {
                readiumServer = new MnoEpubServer("127.0.0.1", port++, requestHandler);
            }

            ReadiumPrepareSupplier prepare = new ReadiumPrepareSupplier(this);
            // defer calls ReadiumPrepareSupplier at subscription time on an io thread, and
            // ReadiumLoadConsumer receives the result on the main thread. The lifecycle
            // transformer ties the subscription to this fragment.
            Observable.defer(prepare).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReadiumLoadConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);

            webView.setActivity(getLifecycleActivity());
            webView.setPresenter((Epub3HighlightPresenter) readiumPresenter.highlightPresenter);
            webView.setOnLongClickListener(ReadiumLongClickListener.INSTANCE);
            // The flag is set last, so if a step above throws, it stays false and a later call
            // runs setup again.
            settingsApplied = true;
        }
    }

    /**
     * The names given to addJavascriptInterface are the global names page scripts use to reach
     * each bridge, so changing one breaks calls from the script side.
     */
    @SuppressLint("AddJavascriptInterface")
    @Override
    public void setupWebView() {
        super.setupWebView();

        launcherCallbacks = new Epub3JavaCallbacks(this, webView);
        webView.addJavascriptInterface(launcherCallbacks, "LauncherUI");

        gestureCallbacks = new GestureCallbacks();
        webView.addJavascriptInterface(gestureCallbacks, "gestureCallbacks");

        ttsCallbacks = new TtsJsBridge();
        webView.addJavascriptInterface(ttsCallbacks, "ttsCallbacks");

        selectionCallbacks = new AnnotationJsBridge();
        webView.addJavascriptInterface(selectionCallbacks, "selectionCallbacks");

        // This bridge is not stored in a field, so nothing in this class configures it after
        // registration.
        webView.addJavascriptInterface(new MediaOverlayCallbacks(), "mediaOverlayCallbacks");
    }

    @Override
    public void onServerReady(OpenPageRequest openPageRequest) {
        webPresenter.openPage(openPageRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // recordingsCallbacks exists only after setupViews, so the null check covers a pause
        // before setup; an active recording is stopped on pause.
        if (recordingsCallbacks != null && recordingsCallbacks.recordingManager.isRecording) {
            recordingsCallbacks.recordingManager.stopRecording();
        }
    }

    @Override
    public void releaseResources() {
        // The script calls IxrovelReader.notifyPreviewPageFinished when the preview completes.
        webPresenter.evaluate("ReadiumSDK.reader.previewPageLeft(IxrovelReader.notifyPreviewPageFinished);");
    }

    @Override
    public void onViewerReady() {
        // Calls previewPageRight with the same completion callback that releaseResources passes to
        // previewPageLeft.
        webPresenter.evaluate("ReadiumSDK.reader.previewPageRight(IxrovelReader.notifyPreviewPageFinished);");
    }

    @Override
    public void applyViewerSettings(ViewerSettings settings) {
        // Settings that arrive before setupViews are dropped, not stored.
        if (webPresenter != null) {
            webPresenter.updateSettings(settings);
        }
    }
}
