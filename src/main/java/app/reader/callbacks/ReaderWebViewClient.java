package app.reader.callbacks;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Web view client of the reader's own web views (web page panel, dictionary answers in the
 * annotation list). It keeps the activity that shows the view; pages load inside the view.
 */
public class ReaderWebViewClient extends WebViewClient {
    public final Activity activity;

    public ReaderWebViewClient(Activity activity) {
        this.activity = activity;
    }
}
