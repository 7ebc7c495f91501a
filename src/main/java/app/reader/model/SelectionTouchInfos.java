/*
 * Mutable record of a selection-editing touch sequence. It holds the first touch, the latest
 * touch, which highlight end is being edited, and the move threshold, along with the start and end
 * CFIs and the handle flags that are updated while dragging.
 */
package app.reader.model;

import androidx.annotation.NonNull;

import app.reader.render.TouchInfo;

import com.ixrovel.android.reader.presenters.HighlightPresenter;

public class SelectionTouchInfos {
    public final TouchInfo touch;
    /**
     * This starts equal to the first touch and is replaced as the finger moves, while touch keeps
     * the first one.
     */
    public TouchInfo currentTouch;
    public final HighlightPresenter.HighlightPosition positionToEdit;
    public final int touchMoveTrigger;

    /**
     * The CFIs stay null until set, because the constructor does not fill them.
     */
    public String startCfi;
    public String endCfi;

    public boolean startMoveHandle;
    public boolean endMoveHandle;
    /** Set when the dragged handle crossed the other end of the selection. */
    public boolean handlesCrossed;
    /** Set once the touch moved far enough (touchMoveTrigger) to count as a drag. */
    public boolean committed;

    public SelectionTouchInfos(@NonNull TouchInfo touch, @NonNull HighlightPresenter.HighlightPosition positionToEdit, int touchMoveTrigger) {
        this.touch = touch;
        this.currentTouch = touch;
        this.positionToEdit = positionToEdit;
        this.touchMoveTrigger = touchMoveTrigger;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SelectionTouchInfos{touch=");
        // The value printed under the name touch is the latest touch, not the first one.
        sb.append(this.currentTouch);
        sb.append(", positionToEdit=");
        sb.append(this.positionToEdit);
        sb.append(", startCfi='");
        sb.append(this.startCfi).append('\'').append(", endCfi='");
        sb.append(this.endCfi).append('\'').append('}');
        return sb.toString();
    }
}
