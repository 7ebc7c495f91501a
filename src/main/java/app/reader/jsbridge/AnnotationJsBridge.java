package app.reader.jsbridge;

import android.webkit.JavascriptInterface;

import app.reader.epub.highlight.ReadiumAnnotationPresenter;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub.highlight.ReadiumHighlightPresenter;
import app.reader.epub.highlight.ThemeApplier;

/**
 * Each callback hands its raw JSON to a task posted on the presenter's executor. Parsing and
 * handling therefore run there, not on the JavaScript bridge thread that calls in.
 */
public class AnnotationJsBridge {
    public ReadiumAnnotationPresenter selectionPresenter;
    public Epub3AbrPresenter presenter;
    public ReadiumHighlightPresenter annotationPresenter;
    public ReadiumReaderView readerView;
    public ThemeApplier textPresenter;

    @JavascriptInterface
    public void startAndEndCfiComputed(String json) {
        this.presenter.executor.post(new CfisComputedTask(this, json));
    }

    @JavascriptInterface
    public void selectionEnded(String json) {
        this.presenter.executor.post(new SelectionEndedTask(this, json));
    }

    @JavascriptInterface
    public void selectionExtended(String json) {
        this.presenter.executor.post(new SelectionExtendedTask(this, json));
    }

    @JavascriptInterface
    public void boxesComputed(String jsonBoxes) {
        this.presenter.executor.post(new BoxesComputedTask(this, jsonBoxes));
    }

    @JavascriptInterface
    public void notifyAnnotationPageIndex(String annotationArray) {
        this.presenter.executor.post(new AnnotationPageIndexTask(this, annotationArray));
    }

}
