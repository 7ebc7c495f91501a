/*
 * Defers showing the selection popup for one highlight. When run, it passes the stored highlight
 * and its multi-valued map of boxes to HighlightSelectionPresenter.showSelectionPopup. The owner
 * and the boxes must be non-null at run time or the Kotlin null checks throw, while the highlight
 * itself is not checked.
 */
package app.reader.annotation2;

import app.core.util.MultiValueMap;
import com.hw.cookie.ebookreader.model.Highlight;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightBoxesTask implements Runnable {
    public final HighlightSelectionPresenter owner;

    public final Highlight highlight;

    public final MultiValueMap boxes;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        Intrinsics.checkNotNullParameter(this.boxes, "$boxes");
        this.owner.showSelectionPopup(this.highlight, this.boxes);
    }

    public HighlightBoxesTask(HighlightSelectionPresenter highlightSelectionPresenter, Highlight highlight2, MultiValueMap multiValueMap) {
        this.owner = highlightSelectionPresenter;
        this.highlight = highlight2;
        this.boxes = multiValueMap;
    }
}
