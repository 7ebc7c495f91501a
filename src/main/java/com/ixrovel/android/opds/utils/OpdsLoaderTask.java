/*
 * Fetches one OPDS feed URL off the main thread and parses it into a NavigationItem for an
 * OpdsCallbacks owner. startLoading may first show a cancellable progress dialog, though never for
 * a load-more, then runs LoaderResultSupplier through a Maybe on the io scheduler and hands
 * result, error and finish to consumer classes on the main thread, each given this task. The work
 * path is loadDocument: fetchDocument, a check of the cancelled flag, then parseFeed. Unauthorized
 * and HtmlDocumentException failures are rethrown so they reach the error consumer, while other
 * failures are logged and become null.
 */
package com.ixrovel.android.opds.utils;

import android.app.Dialog;
import android.util.Log;

import app.eula.AppUtils;
import app.opds.gallery.LoaderCancelListener;
import app.opds.gallery.LoaderErrorConsumer;
import app.opds.gallery.LoaderFinishRunnable;
import app.opds.gallery.LoaderResultConsumer;
import app.opds.gallery.LoaderResultSupplier;
import app.opds.gallery.OpdsClientApi;
import app.opds.gallery.OpdsLoginListener;
import app.ui.view.EmptyListView;
import app.library.LibraryDataManager;
import core.app.net.http.FetchedDocument;
import app.opds.feed.NavigationItem;
import app.opds.model.DocumentReader;
import app.opds.feed.OpdsParsers;
import core.opds.xml.XmlHelper;
import app.io.zip.StringUtils;
import app.reader.model3.BookStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads an OPDS feed in the background.
 */
public class OpdsLoaderTask {
    private static final String TAG = "OpdsLoaderTask";
    public final String url;
    /**
     * When true no progress dialog or loading area is shown.
     */
    public final boolean loadingMore;
    public final MnoActivity activity;
    public final DocumentReader feed;
    public final OpdsClientApi client;
    public Dialog progressDialog;
    /**
     * Read right after the network fetch, so a cancelled load returns null without parsing.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final OpdsCallbacks callback;
    public final boolean showProcessDialog;
    public final EmptyListArea loadingArea;
    public final EmptyListView emptyListManager;
    /**
     * The store from the app model's cache when the feed has a storeId, otherwise null.
     */
    public final BookStore resourceLoader;

    public OpdsLoaderTask(String url, boolean loadingMore, MnoActivity activity, final EmptyListView emptyListView, DocumentReader opdsFeed, OpdsClientApi client, OpdsCallbacks callback, boolean showProcessDialog, EmptyListArea loadingArea) {
        this.url = url;
        this.loadingMore = loadingMore;
        // activity, client, callback and loadingArea must be non-null and fail here with a
        // NullPointerException; emptyListView and opdsFeed may be null.
        if (activity == null) {
            throw new NullPointerException("mnoActivity is null!");
        }
        this.activity = activity;
        this.emptyListManager = emptyListView;
        this.feed = opdsFeed;
        if (client == null) {
            throw new NullPointerException("opdsClientApi is null!");
        }
        this.client = client;
        if (callback == null) {
            throw new NullPointerException("opdsActivity is null!");
        }
        this.callback = callback;
        this.showProcessDialog = showProcessDialog;
        if (loadingArea == null) {
            throw new NullPointerException("loadingEmptyListArea is null!");
        }
        this.loadingArea = loadingArea;
        if (opdsFeed != null && opdsFeed.storeId != null) {
            resourceLoader = ((LibraryDataManager) activity.getAppModel()).storeCache.getStore(opdsFeed.storeId);
        } else {
            resourceLoader = null;
        }
    }

    public final NavigationItem parseFeed(FetchedDocument fetchedDocument, String url) {
        final String body = fetchedDocument.body;
        // A response with no body becomes an HtmlDocumentException that records whether it was
        // unauthorized.
        if (body == null) {
            final boolean unauthorized = fetchedDocument.isUnauthorized();
            throw new HtmlDocumentException(unauthorized, null);
        }
        final DocumentReader logger =
                feed != null ? feed.getListener() : new DocumentReader(this.url, this.url, new ArrayList<>());
        // Parses the "feed" child in the Atom namespace; a null parse result is passed on as null.
        NavigationItem document = OpdsParsers.ATOM.parse(logger, XmlHelper.getChild(body, "http://www.w3.org/2005/Atom", "feed"));
        if (document == null) {
            return null;
        }
        // The parsed document remembers the URL it came from.
        document.setUrl(url);
        return document;
    }

    public final NavigationItem pullDocument() {
        return loadDocument();
    }

    public final NavigationItem loadDocument() {
        try {
            final String url = this.url;
            // A null here makes parseFeed throw a NullPointerException, which the general catch
            // below logs and turns into null.
            final FetchedDocument opdsDoc = fetchDocument(url);
            if (cancelled.get()) return null;

            return parseFeed(opdsDoc, url);
        } catch (MnoHttpClient.HttpUnauthorizedException | HtmlDocumentException e) {
            Log.w(TAG, "Document loading failed: " + e.getClass());
            // Rethrown so these reach the error consumer instead of becoming a null result.
            throw e; // Rethrow
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return null;
        }
    }

    public FetchedDocument fetchDocument(String url) {
        // Returns null with no request for a blank URL or when NetworkUtils reports no connection.
        if (StringUtils.isBlank(url) || !NetworkUtils.instance.isMobileConnected()) {
            return null;
        }
        return client.fetchFeed(url);
    }

    public class HtmlDocumentException extends RuntimeException {
        /**
         * Records whether the non-feed response was unauthorized.
         */
        public final boolean unauthorized;

        public HtmlDocumentException(boolean unauthorized, OpdsLoginListener listener) {
            this.unauthorized = unauthorized;
        }
    }

    public void startLoading() {
        // The dialog is shown only for a first load with showProcessDialog set.
        if (!loadingMore) {
            if (showProcessDialog) {
                final MnoActivity activity = this.activity;
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.content(R.string.loading);
                builder.progress(true, 0);
                builder.autoDismiss(false);
                // Back-button cancel reaches LoaderCancelListener, which is given this task.
                builder.cancelable(true);
                builder.canceledOnTouchOutside(true);
                builder.cancelListener(new LoaderCancelListener(this));
                progressDialog = builder.build();
                // This later call overrides the builder's canceledOnTouchOutside(true), so outside
                // taps do not cancel.
                progressDialog.setCanceledOnTouchOutside(false);
                AppUtils.Helpers.showDialogOnUi(this.activity, progressDialog, false);
                if (emptyListManager != null) {
                    // Also shows the loading area in the empty list view when one was given.
                    emptyListManager.setArea(loadingArea);
                }
            }
        }
        // Maybe.defer calls the supplier only on subscription, so the loading runs on the io
        // scheduler thread rather than here.
        LoaderResultSupplier loaderResultSupplier = new LoaderResultSupplier(this);
        // As an Observable, the finish handler also runs after a loaded document, not only when
        // there is none.
        Maybe.defer(loaderResultSupplier).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoaderResultConsumer(this), new LoaderErrorConsumer(this), new LoaderFinishRunnable(this));
    }

    /**
     * Implemented by the screen that owns the task, which the loader consumers use for results and
     * navigation.
     */
    public interface OpdsCallbacks {
        void pushDocument(NavigationItem document);

        void loadUrl(String url, boolean cache);

        void onLoadingFailed();

        void refreshFeedInfo();

        void onBackPressed();

        void resetCurrentTask();

        void showBooks();

        EmptyListArea getEmptyListArea();

        OpdsFeedRecyclerViewAdapter createAdapter(NavigationItem document);

        /** The adapter that shows the given document (the one more entries are added to). */
        OpdsFeedRecyclerViewAdapter getAdapter(NavigationItem document);

        /** True when nothing is shown. */
        boolean isEmpty();
    }
}
