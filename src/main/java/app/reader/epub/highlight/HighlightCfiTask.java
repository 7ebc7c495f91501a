package app.reader.epub.highlight;

import app.reader.model2.BookLocation;
import app.util.text.StringHelpers;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Highlight;
import kotlin.jvm.internal.Intrinsics;

/**
 * Asks the javascript side to compute the start and end CFIs of the given highlight
 */
public final class HighlightCfiTask implements Runnable {

    public HighlightCfiTask(SelectionPresenter reader, Highlight highlight) {
        this.reader = reader;
        this.highlight = highlight;
    }

    public final SelectionPresenter reader;
    public final Highlight highlight;

    @Override
    public final void run() {
        Annotation highlight = this.highlight;
        Intrinsics.checkNotNullParameter(this.reader, "this$0");
        Intrinsics.checkNotNullParameter(highlight, "$highlight");
        ReaderJsApi webView = this.reader.readiumJSApi;
        Intrinsics.checkNotNull(webView);
        Intrinsics.checkNotNullParameter(highlight, "highlight");
        // Only the content CFI of the highlight's start position is passed; both CFIs are computed
        // from it on the javascript side.
        BookLocation bookLocation = new BookLocation(highlight.startPosition, true);
        // The CFI goes between single quotes, so its backslashes and single quotes are escaped.
        String script = StringHelpers.newBuilder("IxrovelReader.highlight.computeStartAndEndCfisForSelection('").append(String.valueOf(bookLocation.contentCFI).replace("\\", "\\\\").replace("'", "\\'")).append("')")
                .toString();
        webView.evaluate(script);
    }
}
