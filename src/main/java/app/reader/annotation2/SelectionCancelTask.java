package app.reader.annotation2;

import app.reader.epub.HighlightEditorStrategy;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionCancelTask implements Runnable {
    public final HighlightSelectionPresenter owner;

    @Override
    public final void run() {
        HighlightEditorStrategy highlightEditorStrategy = this.owner;
        Intrinsics.checkNotNullParameter(highlightEditorStrategy, "this$0");
        // Unlike the start notifiers, this does not null-check editorListener, so it must be set
        // before this runs.
        highlightEditorStrategy.editorListener.onSelectionCancelled();
    }

    public SelectionCancelTask(HighlightSelectionPresenter highlightSelectionPresenter) {

        this.owner = highlightSelectionPresenter;
    }
}
