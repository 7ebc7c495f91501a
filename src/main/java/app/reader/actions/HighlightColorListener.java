/*
 * Color picker callback that writes the picked color onto the presenter's current highlight, when
 * there is one, and then sets it as the presenter's color with the current style kept. Cancelling
 * changes nothing.
 */
package app.reader.actions;

import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

import app.collection.ui.ColorPickerDialog;

public class HighlightColorListener implements ColorPickerDialog.ColorSelectionListener {
    public final BaseReaderView reader;

    public HighlightColorListener(BaseReaderView baseReaderView) {
        this.reader = baseReaderView;
    }

    @Override
    public void onColorChanged(int color, boolean defaultColor) {
        HighlightPresenter highlightPresenter = this.reader.bookReaderPresenter.getHighlightPresenter();
        Highlight highlight = highlightPresenter.highlightState.currentHighlight;
        // With no highlight in progress, only the presenter's color changes.
        if (highlight != null) {
            highlight.color = color;
        }
        highlightPresenter.setColor(color, highlightPresenter.getCurrentStyle());
    }

    @Override
    public void onCancel() {
    }
}
