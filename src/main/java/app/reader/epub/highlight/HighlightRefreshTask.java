/*
 * Carries the owning SelectionPresenter, the highlight and its page-index map from
 * HighlightApplyTask to the host's runOnUi queue. The popup step therefore runs only after the
 * highlight has been placed on the pages.
 */
package app.reader.epub.highlight;

import app.core.util.MultiValueMap;

import com.hw.cookie.ebookreader.model.Highlight;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the selection popup for the applied highlight and its page-index map.
 */
public final class HighlightRefreshTask implements Runnable {
    public final SelectionPresenter owner;
    public final Highlight highlight;
    public final MultiValueMap selectionIndexes;

    public HighlightRefreshTask(SelectionPresenter selectionPresenter, Highlight highlight2, MultiValueMap multiValueMap) {
        this.owner = selectionPresenter;
        this.highlight = highlight2;
        this.selectionIndexes = multiValueMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SelectionPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The same map instance that HighlightApplyTask used for the page rectangles is passed
        // straight through.
        this$0.showSelectionPopup(this.highlight, this.selectionIndexes);
    }
}
