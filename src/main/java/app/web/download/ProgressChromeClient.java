package app.web.download;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.ui.util.ViewUtils2;

/**
 * Shows the page loading progress and hides the bar once the page is fully loaded.
 */
public class ProgressChromeClient extends WebChromeClient {

    private ProgressBar progressBar;

    public ProgressChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar stays visible for every value below 100 and is hidden at 100.
            ViewUtils2.setVisibilityFlag(progressBar, newProgress != 100);
        }
    }
}
