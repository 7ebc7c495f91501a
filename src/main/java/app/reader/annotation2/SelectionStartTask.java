/*
 * Starts a new text selection from a touch. It resolves the touch to a text position through the
 * highlight presenter. If that succeeds, it parses sentences from that position, creates a fresh
 * highlight for the touch and clears earlier ranges on the owning HighlightSelectionPresenter.
 * Only after this state is ready does it post a NamedSelectionStartNotifier so the editor listener
 * learns of the start.
 */
package app.reader.annotation2;

import app.reader.search2.BaseBookReader;
import app.reader.render.TouchInfo;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionStartTask implements Runnable {
    public final HighlightSelectionPresenter owner;
    public final TouchInfo touchInfo;

    @Override
    public final void run() {
        HighlightSelectionPresenter highlightSelectionPresenter = this.owner;
        TouchInfo touchInfo2 = this.touchInfo;
        Intrinsics.checkNotNullParameter(highlightSelectionPresenter, "this$0");
        Intrinsics.checkNotNullParameter(touchInfo2, "$touchInfo");
        highlightSelectionPresenter.pendingText = highlightSelectionPresenter.highlightPresenter.getPositionFromTouch(touchInfo2, true);

        // When the touch gives no position the selection is cancelled. The anchor (pendingText) stays null and
        // the other selection fields are left untouched.
        if (highlightSelectionPresenter.pendingText == null) {
            timber.log.Timber.w("getPositionFromAsync returned null. Cancelling selection", new Object[0]);
            return;
        }

        BaseBookReader reader = highlightSelectionPresenter.highlightPresenter.getAsyncBookReader();
        String currentStart = highlightSelectionPresenter.pendingText;
        Intrinsics.checkNotNullExpressionValue(currentStart, "currentStart");
        // The sentences come from an iterator that the async book reader creates at the touched
        // position, and they replace the presenter's searchResults.
        highlightSelectionPresenter.searchResults = reader.createIterator(currentStart).parseSentences();
        highlightSelectionPresenter.multiPage = false;
        highlightSelectionPresenter.currentHighlight = highlightSelectionPresenter.createHighlight(touchInfo2);
        // Clearing lastRange and selectionRange separates a new selection from an earlier edit, in
        // which HighlightEditTask fills them.
        highlightSelectionPresenter.lastRange = null;
        highlightSelectionPresenter.selectionRange = null;
        NamedSelectionStartNotifier runnable = new NamedSelectionStartNotifier(highlightSelectionPresenter);

        // The notifier is posted only on this success path. When the touch gives no position, run
        // returns earlier and no listener is told.
        highlightSelectionPresenter.highlightPresenter.presenter.handler.post(runnable);
    }

    public SelectionStartTask(HighlightSelectionPresenter highlightSelectionPresenter, TouchInfo touchInfo2) {

        this.owner = highlightSelectionPresenter;
        this.touchInfo = touchInfo2;
    }
}
