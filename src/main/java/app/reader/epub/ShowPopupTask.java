/*
 * Shows the selection popup for one highlight over its boxes, through the presenter's selection
 * editor, and does nothing when no editor is set.
 */
package app.reader.epub;

import app.core.util.MultiValueMap;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * Runs on the UI thread: opens the highlight popup over the boxes of the highlight.
 */
public final class ShowPopupTask implements Runnable {
    public final HighlightPresenter presenter;
    public final Highlight highlight;
    /**
     * Rectangles grouped under integer keys, possibly several per key; they go to the editor
     * unchanged.
     */
    public final MultiValueMap<Integer, PRectangle> boxes;

    public ShowPopupTask(HighlightPresenter presenter, Highlight highlight, MultiValueMap<Integer, PRectangle> boxes) {
        this.presenter = presenter;
        this.highlight = highlight;
        this.boxes = boxes;
    }

    @Override
    public void run() {
        // With no editor the popup is simply skipped and no error is raised.
        if (this.presenter.selectionEditor != null) {
            this.presenter.selectionEditor.showSelectionPopupFor(this.highlight, this.boxes);
        }
    }
}
