/*
 * Routes every URL that an EPUB 3 web view requests or navigates to, using the fragment for the
 * local server URL, the request handler and the activity. Page start and finish events are
 * forwarded to the fragment's onPageLoading and onPageLoaded hooks. Below Nougat, resource
 * interception falls back to the default WebView behaviour, while link navigation is routed on
 * every API level.
 */
package app.reader.callbacks;

import timber.log.Timber;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.store.url.BuyUrlBuilder;
import app.eula.AppUtils;

import com.google.common.base.Charsets;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.bookari.store.PurchaseOrigin;
import com.ixrovel.http.HttpStatus;

import app.server.http.HttpRequest2;
import app.server.http.WebResponse;

import app.io.zip.StringUtils;

import java.util.HashMap;

/**
 * Local server URLs are answered in-process. "ixrovel-acquisition" links start a download.
 * Everything else opens in a custom tab.
 */
public class Epub3WebViewClient extends WebViewClient {

    public Epub3WebViewFragment fragment;

    public Epub3WebViewClient(Epub3WebViewFragment epub3WebViewFragment) {
        fragment = epub3WebViewFragment;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        this.fragment.onPageLoaded(url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        this.fragment.onPageLoading(url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (fragment.isPreNougat()) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        Uri url = webResourceRequest.getUrl();
        if (StringUtils.areEqual(url.getScheme(), "ixrovel-acquisition")) {
            Uri build = url.buildUpon().scheme("http").build();
            this.fragment.getLifecycleActivity().startActivity(DownloadActivity.createIntent(this.fragment.getLifecycleActivity(), build, true));
            return null;
        } else if (url.toString().startsWith(fragment.getServerUrl())) {
            // Query parameters go into a linked multimap, so repeated names keep all their values
            // in order.
            Multimap<String, String> create = LinkedListMultimap.create();
            for (String name : url.getQueryParameterNames()) {
                create.putAll(name, url.getQueryParameters(name));
            }
            HttpRequest2 httpRequest2 = new HttpRequest2(url.getPath(), create, webResourceRequest.getMethod());
            for (String header : webResourceRequest.getRequestHeaders().keySet()) {
                String value = webResourceRequest.getRequestHeaders().get(header);
                // Each header is stored under the name returned by lowerCaseHeader.
                httpRequest2.headers.put(httpRequest2.lowerCaseHeader(header), value);
            }
            HttpStatus httpStatus = HttpStatus.OK;
            // The response starts as 200 OK HTML in UTF-8, with no headers and no body; it is
            // wrapped with the request headers and handed to requestHandler before being returned
            // to the web view.
            WebResourceResponse webResourceResponse = new WebResourceResponse(Mimetypes.HTML.mimetype, Charsets.UTF_8.name(), httpStatus.value(), httpStatus.getReasonPhrase(), new HashMap(), null);
            fragment.requestHandler.handle(httpRequest2, new WebResponse(webResourceRequest.getRequestHeaders(), webResourceResponse));
            return webResourceResponse;
        } else {
            AppUtils.Helpers.openCustomTab(BuyUrlBuilder.appendPurchaseOrigin(url.toString(), PurchaseOrigin.BOOK_DISABLED_MENU), fragment.getContext());
            return null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Timber.d("shouldOverrideUrlLoading: " + url, new Object[0]);
        Uri parse = Uri.parse(url);
        // Local server pages load in the web view itself; the other cases return true, which stops
        // the web view from loading them.
        if (url.startsWith(fragment.getServerUrl())) {
            return false;
        }
        if (StringUtils.areEqual(parse.getScheme(), "ixrovel-acquisition")) {
            this.fragment.getLifecycleActivity().startActivity(DownloadActivity.createIntent(this.fragment.getLifecycleActivity(), parse.buildUpon().scheme("http").build(), true));
            return true;
        }
        AppUtils.Helpers.openCustomTab(BuyUrlBuilder.appendPurchaseOrigin(url, PurchaseOrigin.BOOK_DISABLED_MENU), fragment.getContext());
        return true;
    }
}
