/*
 * Called once the server-preparation step emits. It builds the Readium page URL on the fragment's
 * current server URL and loads it into the fragment's web view, reading that field at call time.
 */
package app.reader.callbacks;

import android.net.Uri;

import com.ixrovel.android.reader.activities.ReadiumWebViewFragment;
import com.ixrovel.android.reader.views.EpubWebView;

public final class ReadiumLoadConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final ReadiumWebViewFragment fragment;

    public ReadiumLoadConsumer(ReadiumWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads reader.html from the local server with fixed query parameters, e.g.
     * <server>/readium-shared-js/ixrovel/reader.html?platform=Android&build=release. Skipped when
     * the web view is gone.
     */
    @Override
    public void accept(Object result) {
        Boolean isReady = (Boolean) result;
        // appendEncodedPath keeps the slashes of the path as given, while appendQueryParameter
        // encodes each value.
        Uri.Builder builder = Uri.parse(this.fragment.getServerUrl()).buildUpon();
        Uri uri = builder.appendEncodedPath("readium-shared-js/ixrovel/reader.html").appendQueryParameter("platform", "Android").appendQueryParameter("build", "release").build();
        String message = "launch readium page " + uri;
        EpubWebView currentWebView = this.fragment.webView;
        if (currentWebView != null) {
            currentWebView.load(uri.toString());
        }
    }
}
