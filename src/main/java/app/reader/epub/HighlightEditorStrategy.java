/*
 * Base for touch-driven highlight editing: subclasses handle down, move and up events, while this
 * class keeps the shared selection state. pendingText, startTouch and currentHighlight hold what
 * is being edited. createHighlight builds a Highlight from that state, finishEditing and
 * showSelectionPopup end or display the selection, and reset or clearSelection drop the pending
 * parts.
 */
package app.reader.epub;

import android.content.res.Resources;
import android.util.Log;
import android.util.SparseIntArray;

import app.core.util.MultiValueMap;
import app.reader.render.TouchInfo;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

public abstract class HighlightEditorStrategy<PRESENTER extends AbstractBookReader, HIGHLIGHT_PRESENTER extends HighlightPresenter> {
    public final PRESENTER presenter;
    public final HIGHLIGHT_PRESENTER highlightPresenter;
    public final int touchSlopX;
    public final int touchSlopY;
    public final AnnotationController styleBuilder;
    public long touchDownTime;
    public TouchInfo startTouch;
    public TouchInfo endTouch;
    public Highlight currentHighlight;
    public boolean selectionActive;
    public HighlightPresenter.SelectionListener editorListener;
    public boolean cancelRequested;
    public String pendingText;
    public final SparseIntArray colorMap;

    public HighlightEditorStrategy(PRESENTER abstractBookReaderPresenter, HIGHLIGHT_PRESENTER highlightPresenter, SparseIntArray sparseIntArray) {
        presenter = abstractBookReaderPresenter;
        this.highlightPresenter = highlightPresenter;
        this.styleBuilder = abstractBookReaderPresenter.getPageNavigator();
        colorMap = sparseIntArray;
        BookariApplication instance = BookariApplication.instance;
        Resources resources = instance.getResources();
        // The slop is 24 density-independent pixels converted to pixels, e.g. 48 at density 2.0;
        // the cast truncates, so density 1.33 gives 31.
        touchSlopX = (int) (24.0f * resources.getDisplayMetrics().density);
        touchSlopY = (int) (24.0f * resources.getDisplayMetrics().density);
    }

    public abstract void onTouchDown(TouchInfo touchInfo);

    public abstract void onTouchMove(final TouchInfo touchInfo, boolean z);

    public abstract void onTouchUp(final TouchInfo touchInfo);

    /**
     * Clears only the pending touch state; selectionActive, endTouch and currentHighlight keep
     * their values.
     */
    public void reset() {
        pendingText = null;
        startTouch = null;
        touchDownTime = 0;
    }

    /**
     * Hook with no default work, called from finishEditing after the selection is marked inactive.
     */
    public void onStart() {
    }

    public boolean canEdit() {
        return highlightPresenter.isEditingEnabled();
    }

    /**
     * text (the text shown) comes from pendingText (the touched position), so it is null after
     * reset or clearSelection; the note text stays empty. The highlight starts and ends at that position.
     */
    public Highlight createHighlight(TouchInfo touchInfo) {
        Highlight highlight = new Highlight();
        highlight.text = pendingText;
        // Style and color are the highlight presenter's current choices at the moment this runs.
        highlight.style = highlightPresenter.getCurrentStyle();
        highlight.color = highlightPresenter.getCurrentColor();
        highlight.pageIndex = highlightPresenter.presenter.bookInfos.documentId;
        highlight.setStartPosition(highlight.text);
        highlight.endPosition = highlight.text;
        highlight.firstPage = highlight.lastPage = touchInfo.pageNumber;
        return highlight;
    }

    public void finishEditing(Highlight highlight, HighlightPresenter.HighlightPosition highlightPosition, TouchInfo touchInfo) {
        Log.w("SelectionEditorStrategy", "Edit highlight: " + highlight + ", positionToEdit: " + highlightPosition);
        selectionActive = false;
        onStart();
        // Compared by reference: the popup opens only for a highlight other than the one currently
        // held.
        if (highlight != currentHighlight) {
            Log.w("SelectionEditorStrategy", "TODO: end current highlight...");
            highlightPresenter.showHighlightPopup(highlight);
        }
    }

    public void showSelectionPopup(Highlight highlight, MultiValueMap<Integer, PRectangle> multiValueMap) {
        // A pending cancel drops the current highlight and pushes the page models for its pages
        // again so they redraw without it; cancelRequested itself is not cleared here.
        if (cancelRequested) {
            currentHighlight = null;
            presenter.pushAllPageModels(presenter.getHighlightPageModels(highlight));
            highlightPresenter.selectionEditor.onSelectionCancelled();
            return;
        }
        highlightPresenter.selectionEditor.showSelectionPopupFor(highlight, multiValueMap);
    }

    /**
     * Unlike reset, this keeps startTouch and touchDownTime and also marks the selection inactive.
     */
    public void clearSelection() {
        pendingText = null;
        selectionActive = false;
    }
}
