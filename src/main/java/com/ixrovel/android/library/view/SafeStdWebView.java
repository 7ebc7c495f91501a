package com.ixrovel.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the app's screens and readers (layouts inflate it with their attributes); the
 * EPUB view extends it.
 */
public class SafeStdWebView extends WebView {

    public SafeStdWebView(Context context) {
        super(context);
    }

    public SafeStdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeStdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
