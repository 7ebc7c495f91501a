package app.reader.epub;

import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * Runs on the UI thread: forgets the current highlight and tells the selection editor the
 * selection is gone.
 */
public final class ClearSelectionTask implements Runnable {
    public final HighlightPresenter presenter;

    public ClearSelectionTask(HighlightPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        HighlightPresenter presenter = this.presenter;
        presenter.highlightState.currentHighlight = null;
        presenter.highlightState.selectionActive = false;
        if (presenter.selectionEditor != null) {
            presenter.selectionEditor.onSelectionCancelled();
        }
    }
}
