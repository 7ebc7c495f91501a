/*
 * Applies a highlight to every loaded page it covers, then hands off to HighlightRefreshTask. The
 * run method sets both ends of the highlight to the given CFI and copies in the text. It lays out
 * rectangles for each page index in the selection map. It deletes the highlight again if the
 * owner's cancelRequested flag is set. Finally it posts the popup refresh through the host's
 * runOnUi.
 */
package app.reader.epub.highlight;

import app.reader.epub3.abr.Epub3AbrPresenter;
import app.page.PageModel;

import app.core.util.MultiValueMap;

import com.hw.cookie.ebookreader.model.Highlight;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class HighlightApplyTask implements Runnable {
    public final Highlight highlight;
    public final String cfi;
    public final String text;
    public final MultiValueMap selectionIndexes;
    public final SelectionPresenter owner;

    public HighlightApplyTask(Highlight highlight2, String str, String str2, MultiValueMap multiValueMap, SelectionPresenter selectionPresenter) {
        this.highlight = highlight2;
        this.cfi = str;
        this.text = str2;
        this.selectionIndexes = multiValueMap;
        this.owner = selectionPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Highlight highlight2 = this.highlight;
        String cfi2 = this.cfi;
        MultiValueMap selectionIndexes2 = this.selectionIndexes;
        SelectionPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(cfi2, "$cfi");
        Intrinsics.checkNotNullParameter(this.text, "$text");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Start and end both take the same CFI, so the stored range is a single point.
        highlight2.startPosition = cfi2;
        highlight2.endPosition = cfi2;
        highlight2.text = this.text;
        // Each key of the map is a page index, and that key's values are the selection data used
        // for that page's rectangles.
        for (Integer index : (Collection<Integer>) selectionIndexes2.keys()) {
            Epub3AbrPresenter epub3AbrPresenter = this$0.presenter;
            Intrinsics.checkNotNullExpressionValue(index, "index");
            PageModel model = epub3AbrPresenter.getPageModel(index);
            // Pages for which the presenter returns no model are skipped, so they get neither
            // rectangles nor the annotation.
            if (model != null) {
                model.pageLayout.setRectangles(highlight2, selectionIndexes2.get(index));
                model.addAnnotation(highlight2);
            }
        }
        // Deletion happens after the pages have already received the annotation, and the refresh
        // below is still posted either way.
        if (this$0.cancelRequested) {
            this$0.highlightPresenter.annotationPresenter.deleteHighlight(highlight2);
        }
        HighlightRefreshTask refreshTask = new HighlightRefreshTask(this$0, highlight2, selectionIndexes2);
        this$0.highlightPresenter.presenter.host.runOnUi(refreshTask);
    }
}
