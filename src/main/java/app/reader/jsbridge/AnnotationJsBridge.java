/*
 * Receives selection and annotation callbacks from the page's JavaScript and hands each payload,
 * unparsed, to a task that the presenter's host runs on the UI thread. JavascriptInterface methods
 * are called on a WebView background thread, so none of them touches views or presenters directly.
 * Every method reads presenter.host, so presenter must be set before the page calls in, and each
 * task is given this whole bridge.
 */
package app.reader.jsbridge;

import android.webkit.JavascriptInterface;

import app.reader.epub.highlight.SelectionPresenter;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub3.abr.Epub3HighlightPresenter;
import app.reader.epub.ThemeablePresenter;

public class AnnotationJsBridge {
    public SelectionPresenter selectionPresenter;
    public Epub3AbrPresenter presenter;
    public Epub3HighlightPresenter annotationPresenter;
    public ReadiumReaderView readerView;
    public ThemeablePresenter textPresenter;

    @JavascriptInterface
    public void startAndEndCfiComputed(String json) {
        // Only the task is queued here; the JSON string goes to it untouched.
        this.presenter.host.runOnUi(new CfisComputedTask(this, json));
    }

    @JavascriptInterface
    public void selectionEnded(String json) {
        this.presenter.host.runOnUi(new SelectionEndedTask(this, json));
    }

    @JavascriptInterface
    public void selectionExtended(String json) {
        this.presenter.host.runOnUi(new SelectionExtendedTask(this, json));
    }

    @JavascriptInterface
    public void boxesComputed(String jsonBoxes) {
        this.presenter.host.runOnUi(new BoxesComputedTask(this, jsonBoxes));
    }

    @JavascriptInterface
    public void notifyAnnotationPageIndex(String annotationArray) {
        this.presenter.host.runOnUi(new AnnotationPageIndexTask(this, annotationArray));
    }

}
