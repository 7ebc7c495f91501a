/*
 * Tells the owning HighlightSelectionPresenter's editor listener that a selection has started,
 * doing nothing when no listener is set. HighlightEditTask posts it to the presenter's handler
 * after setting up an edit of an existing highlight.
 */
package app.reader.annotation2;

import com.ixrovel.android.reader.presenters.HighlightPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionStartNotifier implements Runnable {
    public final HighlightSelectionPresenter owner;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        HighlightPresenter.SelectionListener selectionListener = this.owner.editorListener;
        if (selectionListener != null) {

            selectionListener.onSelectionStarted();
        }
    }

    public SelectionStartNotifier(HighlightSelectionPresenter highlightSelectionPresenter) {

        this.owner = highlightSelectionPresenter;
    }
}
