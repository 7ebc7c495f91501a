package app.reader.page;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Sends javascript to the reading system loaded in a web view. Scripts always run on the main
 * thread; without a web view the call is only handed to the call logger.
 */
public abstract class JsBridge {

    /**
     * Told about each call that found no web view to run in.
     */
    public interface CallLogger {
        void log(String action);
    }

    public final Handler executor = new Handler(Looper.getMainLooper());
    public CallLogger callLogger;

    public abstract WebView getWebView();

    public void evaluate(final String script) {
        final WebView webView = getWebView();
        if (webView == null) {
            if (this.callLogger != null) {
                this.callLogger.log(script);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            this.executor.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
