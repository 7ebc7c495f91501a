/*
 * Posted as a task, it calls onSelectionCancelled on the owning HighlightSelectionPresenter's
 * editor listener when it runs. The owner must be non-null at that point.
 */
package app.reader.annotation2;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionCancelTask implements Runnable {
    public final HighlightSelectionPresenter owner;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        this.owner.editorListener.onSelectionCancelled();
    }

    public SelectionCancelTask(HighlightSelectionPresenter highlightSelectionPresenter) {

        this.owner = highlightSelectionPresenter;
    }
}
