/*
 * Shows a book's content as a web page. start passes the book id to onCreate, which builds a
 * ReadiumBookLoader and loads the page state off the main thread. The loader's book infos provide
 * the action bar title on resume, and displayPage loads URLs into the web view. finish stops the
 * loader's server, closes its book reader and destroys the web view.
 */
package com.ixrovel.android.reader.activities;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.reader.webview.callbacks.ReaderView;
import app.reader.callbacks.WebPageStateSupplier;
import app.reader.callbacks.WebPageTitleConsumer;
import app.reader.epub.readium.ReadiumBookLoader;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.WebViewActivity;


import io.reactivex.rxjava3.internal.functions.Functions;

/** Activity that displays a web page. */
public class WebPageActivity extends WebViewActivity implements ReaderView {

    public static final int DEFAULT_VALUE = 0;

    public ReadiumBookLoader pageController;

    /**
     * The BOOK_ID key must match the key that onCreate reads back.
     */
    public static void start(Context context, BookInfos bookInfos) {
        final Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("BOOK_ID", bookInfos.documentId);
        intent.putExtra("INTERNAL_WEBCLIENT", true);
        context.startActivity(intent);
    }

    public void closeWebPage() {
        finish();
    }

    @Override
    public void displayWebPage() {
        loadWebPage();
    }

    public final void loadWebPage() {
        WebPageStateSupplier webPageStateSup = new WebPageStateSupplier(this);
        // WebPageStateSupplier runs on an io thread and WebPageTitleConsumer receives its value on
        // the main thread, with the subscription tied to this activity's lifecycle.
        Observable.fromSupplier(webPageStateSup).compose(lifecycleTransformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new WebPageTitleConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing BOOK_ID extra gives 0, which is still passed to the loader.
        int bookId = getIntent().getIntExtra("BOOK_ID", 0);
        pageController = new ReadiumBookLoader(application, this, bookId);
        loadWebPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        // The title is set only once the loader has book infos; a resume before that leaves the
        // title unchanged.
        if (actionBar != null && pageController.bookInfos != null) {
            actionBar.setTitle(pageController.bookInfos.getName2());
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void displayPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish. webView is set to null so that the null checks in
        // onPause and onResume skip the destroyed view.
        super.finish();
        if (pageController != null) {
            if (pageController.server != null) {
                pageController.server.stop();
            }
            if (pageController.bookReader != null) {
                pageController.bookReader.close();
            }
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public String getTitleText() {
        return "WebPageActivity";
    }
}
