/*
 * After each page load, injects scripts through the web view. If the document root is a
 * fulfillmentToken element, one script wraps it in an HTML document and passes its markup to the
 * ACSMOUT bridge. Only when a listener is set, a second script reports pages with fewer than two
 * body elements to DOM_RETRIEVER. Both scripts rely on objects with those names being exposed to
 * the page.
 */
package app.web.download;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Injects the scripts that forward ACSM tokens and report empty pages to the app
public class DownloadPageClient extends WebViewClient {

    public EmptyPageListener listener;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        final String javascript = "javascript:if(document.documentElement.nodeName=='fulfillmentToken'){var dom = document.implementation.createDocument('http://www.w3.org/1999/xhtml', 'html', null);dom.documentElement.appendChild(document.documentElement.cloneNode(true));window.ACSMOUT.downloadACSM(dom.documentElement.innerHTML);}";
        view.loadUrl(javascript);
        if (listener != null) {
            // A page with no body sends an empty string, and a page with one body sends its inner
            // HTML; EmptyPageListener counts the page as empty only when that text is blank.
            view.loadUrl("javascript: var bodyNodes = document.getElementsByTagName('body');" +
                    "if (bodyNodes.length < 2) " +
                    "{window.DOM_RETRIEVER.notifyEmptyPageWithDom(bodyNodes.length == 1 ? bodyNodes[0].innerHTML : '');" +
                    "}");
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

}
