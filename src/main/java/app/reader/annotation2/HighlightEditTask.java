/*
 * Puts the owning HighlightSelectionPresenter into edit mode for an existing highlight, with one
 * end chosen as the end being moved. It fills the shared selection fields (lastRange,
 * currentHighlight, pendingText, selectionRange) from the highlight and selects it in the
 * highlight presenter. Only then does it post a SelectionStartNotifier to the presenter's handler,
 * so the editor listener hears of the start after the state is set. The position, the highlight
 * and the owner must be non-null, or the Kotlin checks throw.
 */
package app.reader.annotation2;

import app.reader.model3.TextRange;
import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightEditTask implements Runnable {
    public final HighlightSelectionPresenter owner;
    public final HighlightPresenter.HighlightPosition position;
    public final Highlight highlight;

    @Override
    public final void run() {
        HighlightSelectionPresenter highlightSelectionPresenter = this.owner;
        Highlight highlight2 = this.highlight;
        Intrinsics.checkNotNullParameter(highlightSelectionPresenter, "this$0");
        Intrinsics.checkNotNullParameter(this.position, "$positionToEdit");
        Intrinsics.checkNotNullParameter(highlight2, "$highlight");
        // lastRange starts at the end that stays fixed. For a highlight from A to B, editing
        // Beginning gives (B, A) and the anchor (pendingText) B, while any other position gives (A, B).
        highlightSelectionPresenter.lastRange = this.position == HighlightPresenter.HighlightPosition.Beginning ? new TextRange(highlight2.endPosition, highlight2.startPosition) : new TextRange(highlight2.startPosition, highlight2.endPosition);
        highlightSelectionPresenter.currentHighlight = highlight2;
        TextRange textRange = highlightSelectionPresenter.lastRange;
        Intrinsics.checkNotNull(textRange);
        highlightSelectionPresenter.pendingText = textRange.start;
        // selectionRange keeps the highlight's own start-to-end order whichever end is edited,
        // unlike lastRange.
        highlightSelectionPresenter.selectionRange = new TextRange(highlight2.startPosition, highlight2.endPosition);

        highlightSelectionPresenter.highlightPresenter.selectHighlight(highlight2);

        TextRange textRange2 = highlightSelectionPresenter.lastRange;
        Intrinsics.checkNotNull(textRange2);

        timber.log.Timber.d(Intrinsics.stringPlus("Selection: ", textRange2), new Object[0]);

        SelectionStartNotifier runnable = new SelectionStartNotifier(highlightSelectionPresenter);

        // The listener call is posted rather than made here, so it runs later on the handler's
        // thread.
        highlightSelectionPresenter.highlightPresenter.presenter.handler.post(runnable);
    }

    public HighlightEditTask(HighlightSelectionPresenter highlightSelectionPresenter, HighlightPresenter.HighlightPosition highlightPosition, Highlight highlight2) {

        this.owner = highlightSelectionPresenter;
        this.position = highlightPosition;
        this.highlight = highlight2;
    }
}
