/*
 * Delivers one snapshot of a selection (highlight, boxes, colour, style and reverse flag) to the
 * presenter's selection editor. All values are fixed when the task is built, so a task posted
 * earlier delivers the state it was built with even if the selection changes before it runs.
 */
package app.reader.epub;

import app.core.util.MultiValueMap;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * Runs on the UI thread: hands the new boxes, colour and style of the selection to the
 * selection editor.
 */
public final class UpdateSelectionTask implements Runnable {
    public final HighlightPresenter presenter;
    public final Highlight highlight;
    public final MultiValueMap<Integer, PRectangle> boxes;
    public final int color;
    public final HighlightStyle style;
    public final boolean reverse;

    public UpdateSelectionTask(HighlightPresenter presenter, Highlight highlight, MultiValueMap<Integer, PRectangle> boxes, int color, HighlightStyle style, boolean reverse) {
        this.presenter = presenter;
        this.highlight = highlight;
        this.boxes = boxes;
        this.color = color;
        this.style = style;
        this.reverse = reverse;
    }

    @Override
    public void run() {
        // The editor is read when the task runs, not when it is built, so a listener set or
        // cleared in between is the one that counts; with no editor the update is dropped.
        HighlightPresenter.SelectionListener editor = this.presenter.selectionEditor;
        if (editor != null) {
            editor.onSelectionUpdated(this.highlight, this.boxes, this.color, this.style, this.reverse);
        }
    }
}
