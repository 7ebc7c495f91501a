/*
 * Highlight editing strategy for the Readium reader. It shows the base selection popup and then
 * resets the editing state. Every other callback is empty: box updates, cleared ranges, text
 * highlighting, box mapping, finishing an edit, and the touch events. The three touch overrides
 * and finishEditing therefore replace the inherited handling with nothing, so touches never start
 * or move an edit through this class.
 */
package app.reader.epub3.abr;

import android.util.SparseIntArray;

import app.core.util.MultiValueMap;
import app.reader.epub.HighlightEditorStrategy;
import app.reader.render.TouchInfo;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

import java.util.List;

public class SelectionHighlightPresenter extends HighlightEditorStrategy<Epub3AbrPresenter, Epub3HighlightPresenter> {
    public SelectionHighlightPresenter(Epub3AbrPresenter presenter, Epub3HighlightPresenter highlightPresenter, SparseIntArray colorMap) {
        super(presenter, highlightPresenter, colorMap);
    }

    @Override
    public void showSelectionPopup(Highlight highlight, MultiValueMap<Integer, PRectangle> boxes) {
        super.showSelectionPopup(highlight, boxes);
        // Reset runs only after the base popup call, so the popup is built from the selection
        // state as it was before the reset.
        reset();
    }

    /**
     * Intentionally empty hook; the selection boxes and CFIs reported here are discarded.
     */
    public void onBoxesAdded(List<PRectangle> boxes, String startCfi, String endCfi) {
    }

    public void onBoxesUpdated(List<PRectangle> boxes, String startCfi, String endCfi) {
    }

    @Override
    public void finishEditing(Highlight highlight, HighlightPresenter.HighlightPosition positionToEdit, TouchInfo touchInfo) {
    }

    public void onRangeCleared(String startCfi, String endCfi) {
    }

    public void onTextHighlighted(List<PRectangle> boxes, String cfi, String text) {
    }

    public void onHighlightBoxesMapped(Highlight h, MultiValueMap<Integer, PRectangle> mapBoxes) {
    }

    @Override
    public void onTouchDown(TouchInfo touchInfo) {
    }

    @Override
    public void onTouchMove(TouchInfo touchInfo, boolean startMoveHandle) {
    }

    @Override
    public void onTouchUp(TouchInfo touchInfo) {
    }
}
