/*
 * Base fragment that shows an EPUB 3 book in a WebView backed by a local HTTP server. It inflates
 * the layout, installs Epub3WebViewClient so requests under getServerUrl reach requestHandler, and
 * forwards pause and resume to the web view. Subclasses supply server setup, viewer settings and
 * view wiring through the abstract methods. An orientation change flags the embedded player for
 * restore, chooses one or two columns and reapplies the reader's viewer settings. onDestroy stops
 * the server and tears the web view down, leaving webView null.
 */
package app.reader.callbacks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.reader.jsbridge.ReadiumReaderView;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.ui.util.AndroidUtils;
import app.eula.AppUtils;

import app.common.ui.fragment.base.LifecycleFragment;

import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.views.EpubWebView;
import com.ixrovel.android.reader.views.Pagination;
import com.ixrovel.android.reader.views.readium.ReadiumPageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.reader.model2.EpubBookReader;

import app.server.MnoEpubServer;
import app.server.MnoEpubServer;
import app.server.http.HttpServerConfig;
import org.readium.sdk.android.launcher.model.OpenPageRequest;

import org.readium.sdk.android.launcher.model.ViewerSettings;

public abstract class Epub3WebViewFragment<P extends Epub3AbrPresenter> extends LifecycleFragment {
    public EpubWebView webView;
    public ImageView epubPageReader;
    public MnoEpubServer readiumServer;
    public HttpServerConfig requestHandler;
    public ReadiumPageView epubPageView;
    public ReaderPreferenceManager preferences;
    /**
     * Starts undefined so that updateOrientationSettings reads the current configuration the first
     * time it runs.
     */
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    public EpubBookReader mnoReaderView;
    public P embeddedPlayer;
    public static int port = 8080;
    public boolean settingsApplied;

    public abstract void applyViewerSettings(ViewerSettings viewerSettings);

    public abstract void onServerReady(OpenPageRequest serverState);

    public abstract void onViewerReady();

    public abstract void releaseResources();

    public abstract void setupServer(OpenPageRequest serverState);

    public abstract void setupViews(Context context, ReadiumReaderView readiumReaderView, P p, EpubBookReader epubBookReader, Pagination pagination);

    public String getServerUrl() {
        String portSuffix;
        MnoEpubServer server = this.readiumServer;
        if (server != null) {
            portSuffix = ":" + server.port;
        } else {
            portSuffix = "";
        }
        return "http://127.0.0.1" + portSuffix;
    }

    @SuppressLint({"AddJavascriptInterface"})
    public void setupWebView() {
        // The client gets this fragment for the server URL, requestHandler and page events.
        this.webView.setWebViewClient(new Epub3WebViewClient(this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Below Nougat the client does no request routing.
     */
    public boolean isPreNougat() {
        return !AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.N);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        P p = this.embeddedPlayer;
        if (p != null) {
            // The player is flagged for restore before the new orientation is applied.
            p.restorePending = true;
        }
        // Storing the new orientation here keeps updateOrientationSettings from rereading it from
        // resources.
        this.orientation = configuration.orientation;
        updateOrientationSettings();
        EpubBookReader epubBookReader = this.mnoReaderView;
        if (epubBookReader != null) {
            // Settings are reapplied only once a reader is attached.
            applyViewerSettings(epubBookReader.viewerSettings);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The container only supplies layout parameters; the fragment manager attaches the
        // returned layout itself.
        View inflate = layoutInflater.inflate(R.layout.epub3_webview, viewGroup, false);
        this.webView = (EpubWebView) inflate.findViewById(R.id.webview_widget);
        if (this.webView == null) {
            AppUtils.Helpers.reportThrowable(new Exception("WebView not found in view!"));
        }
        // Clears the web view's cache, disk files included, each time the view is created.
        this.webView.clearCache(true);
        this.epubPageReader = (ImageView) inflate.findViewById(R.id.screenshot_used_to_avoid_pagination_visual_flicker);
        setupWebView();
        if (bundle != null) {
            // A saved bundle restores the web view's back and forward history.
            this.webView.restoreState(bundle);
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        Log.w("Epub3WebViewFragment", "onDestroy");
        super.onDestroy();
        // The server is stopped first. The web view is then removed from its parent, which
        // WebView.destroy expects, and cleared before it is destroyed.
        MnoEpubServer server = this.readiumServer;
        if (server != null) {
            server.stop();
        }
        ((ViewGroup) this.webView.getParent()).removeView(this.webView);
        this.webView.removeAllViews();
        // A failure while clearing the cache is only logged, so teardown continues.
        try {
            this.webView.clearCache(true);
        } catch (Exception e) {
            Log.e("Epub3WebViewFragment", "" + e.getMessage(), e);
        }
        this.webView.clearHistory();
        SafeStdWebView safeStdWebView = this.webView;
        if (safeStdWebView != null) {
            safeStdWebView.destroy();
            this.webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SafeStdWebView safeStdWebView = this.webView;
        if (safeStdWebView != null) {
            safeStdWebView.onPause();
        }
    }

    /** Before a book (or a new page request) is opened, the web view's zoom goes back to normal. */
    public void reset() {
        if (this.webView != null) {
            this.webView.resetScale();
        }
    }

    public void onPageLoaded(String url) {
    }

    public void onPageLoading(String url) {
    }

    @Override
    public void onResume() {
        super.onResume();
        SafeStdWebView safeStdWebView = this.webView;
        if (safeStdWebView != null) {
            safeStdWebView.onResume();
        }
    }

    public void updateOrientationSettings() {
        // Does nothing until both preferences and a reader are set.
        if (!(this.preferences == null || this.mnoReaderView == null)) {
            // Resources are read only while attached to a host, because getResources needs one.
            if (this.orientation == Configuration.ORIENTATION_UNDEFINED && !isDetached() && getHost() != null) {
                this.orientation = getResources().getConfiguration().orientation;
            }
            // Two columns need landscape, the preference and the device check.
            boolean landscape = this.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Example: landscape with the double-page preference on and isTabletOrPhone true gives
            // 2 columns; portrait, or either check false, gives 1.
            boolean twoColumns = landscape && this.preferences.epubDoublePage() && AndroidUtils.isTabletOrPhone();
            this.mnoReaderView.setColumnCount(twoColumns ? 2 : 1);
        }
    }
}
