/*
 * A settings entry whose row layout holds a web view. Each getView sets the web view's scroll bars
 * to overlay its content and loads HTML data into it as UTF-8.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class WebViewPreference extends Preference {
    public WebViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors replace the row layout, so every instance uses the web view layout.
        setLayoutResource(R.layout.webview);
    }

    public WebViewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.webview);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View layout = super.getView(convertView, parent);
        // The view with this id must be a SafeStdWebView, or the cast fails.
        WebView webView = (SafeStdWebView) layout.findViewById(R.id.webview_widget);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadData((String) null, "text/html; charset=utf-8", "UTF-8");
        return layout;
    }
}
