/*
 * Once the server is ready, connects the XPub web view to native code and loads the XPub page. A
 * ReaderBridge is built from the fragment's embedded EPUB presenter and stored on the fragment. It
 * is registered as a JavaScript interface together with a share bridge and a menu bridge. Then
 * index.html is loaded from the fragment's server URL.
 */
package app.reader.callbacks;

import android.net.Uri;

import app.reader.chrome.ReaderChromeBase;
import app.reader.drawer.MenuBridge;
import app.reader.drawer.ReaderBridge;
import app.reader.drawer.ShareBridge;
import app.reader.epub.pagination.EpubReaderPresenter;
import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.android.reader.activities.XPubWebViewFragment;
import com.ixrovel.android.reader.views.EpubWebView;

public final class XPubJsBridgeConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final XPubWebViewFragment fragment;

    public XPubJsBridgeConsumer(XPubWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result) {
        XPubWebViewFragment fragment = this.fragment;
        Boolean isReady = (Boolean) result;

        // The casts require embeddedPlayer to be an EpubReaderPresenter whose host is a
        // ReadiumReaderView with a ReaderChromeBase controller; otherwise ClassCastException is
        // thrown.
        fragment.xpubPresenter = new ReaderBridge(
                ((ReaderChromeBase) ((ReadiumReaderView) ((EpubReaderPresenter) fragment.embeddedPlayer).host).uiController).activity,
                fragment.xpubJsApi,
                fragment.getServerUrl(),
                ((EpubReaderPresenter) fragment.embeddedPlayer).bookInfos,
                ((EpubReaderPresenter) fragment.embeddedPlayer).getLibraryContext(),
                ((EpubReaderPresenter) fragment.embeddedPlayer).getAnnotationService());

        // Registered before the load below, because a web view exposes added interfaces to pages
        // loaded after the call.
        fragment.webView.addJavascriptInterface(fragment.xpubPresenter, "recordingsCallbacks");
        fragment.webView.addJavascriptInterface(new ShareBridge(fragment.getContext()), "shareCallbacks");
        fragment.webView.addJavascriptInterface(new MenuBridge((EpubReaderPresenter) fragment.embeddedPlayer), "uxCallbacks");

        Uri.Builder builder = Uri.parse(fragment.getServerUrl()).buildUpon();
        Uri uri = builder.appendEncodedPath("xpub-js/index.html").build();
        String message = "launch xpub page " + uri;
        EpubWebView webView = fragment.webView;
        if (webView != null) {
            webView.load(uri.toString());
        }
    }
}
