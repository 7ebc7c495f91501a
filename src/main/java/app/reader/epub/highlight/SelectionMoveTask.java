/*
 * Handles a touch move while a selection is being edited. It updates the drag state, records the
 * new touch as the selection's current touch, and queues a HighlightBoxesTask with the theme's
 * vertical margin once the move counts as committed. Nothing happens when no selection is in
 * progress. Once committed is true it is not recomputed on later moves.
 */
package app.reader.epub.highlight;

import app.eula.AppUtils.Helpers;
import app.reader.epub3.abr.Epub3BaseReaderPresenter;
import app.reader.model.SelectionTouchInfos;
import app.reader.render.TouchInfo;
import com.ixrovel.android.GestureDirection;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles a touch move while the current selection is being edited
 */
public final class SelectionMoveTask implements Runnable {

    public SelectionMoveTask(SelectionPresenter reader, TouchInfo touchInfo) {
        this.reader = reader;
        this.touchInfo = touchInfo;
    }

    public final SelectionPresenter reader;
    public final TouchInfo touchInfo;

    @Override
    public final void run() {
        SelectionPresenter reader = this.reader;
        TouchInfo touchInfo = this.touchInfo;
        Intrinsics.checkNotNullParameter(reader, "this$0");
        Intrinsics.checkNotNullParameter(touchInfo, "$touchInfo");
        if (reader.currentSelectionTouchInfos != null) {
            DragState dragState = reader.dragState;
            if (dragState != null) {
                Intrinsics.checkNotNull(dragState);
                SelectionTouchInfos selectionTouchInfos = reader.currentSelectionTouchInfos;
                Intrinsics.checkNotNull(selectionTouchInfos);
                // The previous touch must be read here, before the new touch replaces currentTouch
                // further down.
                TouchInfo prevTouchInfo = selectionTouchInfos.currentTouch;
                Intrinsics.checkNotNullExpressionValue(prevTouchInfo, "currentSelectionTouchInfos!!.touch");
                Intrinsics.checkNotNullParameter(prevTouchInfo, "prevTouchInfo");
                Intrinsics.checkNotNullParameter(touchInfo, "currentTouchInfo");
                boolean z;
                // direction1 comes from the offset between the drag's start touch and the previous
                // touch, and direction2 from the offset between the previous touch and the new
                // one; both subtract the later point from the earlier, so they can be compared
                // directly.
                if (dragState.active) {
                    TouchInfo touchInfo2 = dragState.startTouchInfo;
                    GestureDirection direction1 = GestureDirection.fromMovement(touchInfo2.rawX - prevTouchInfo.rawX, touchInfo2.rawY - prevTouchInfo.rawY);
                    GestureDirection direction2 = GestureDirection.fromMovement(prevTouchInfo.rawX - touchInfo.rawX, prevTouchInfo.rawY - touchInfo.rawY);
                    GestureDirection direction3 = GestureDirection.NONE;
                    // the drag stays active unless both moves have a direction and they differ or are not horizontal
                    z = direction1 == direction3 || direction2 == direction3 || (direction1 == direction2 && direction1.isHorizontal());
                } else {
                    // An inactive drag stays inactive; nothing in this task turns it back on.
                    z = false;
                }
                dragState.active = z;
            }
            SelectionTouchInfos selectionTouchInfos = reader.currentSelectionTouchInfos;
            Intrinsics.checkNotNull(selectionTouchInfos);
            selectionTouchInfos.currentTouch = touchInfo;
            // The theme's vertical margin is read here and handed to the boxes task, which
            // subtracts it from the touch's y.
            int verticalMargin = reader.presenter.themePresenter.currentTheme().marginVertical;

            DragState dragState2 = reader.dragState;
            if (dragState2 != null) {
                Intrinsics.checkNotNull(dragState2);
                Intrinsics.checkNotNullParameter(touchInfo, "touchInfo");
            }
            SelectionTouchInfos infos = reader.currentSelectionTouchInfos;
            Intrinsics.checkNotNull(infos);
            // The selection commits when currentTouch is the very same object as the initial
            // touch, or when Helpers.distance of the x and y page offsets between them exceeds
            // touchMoveTrigger; small jitters below the trigger do not start box requests.
            if (!infos.committed) {
                infos.committed = infos.currentTouch == infos.touch || Helpers.distance(infos.touch.displayPageX - infos.currentTouch.displayPageX, infos.touch.displayPageY - infos.currentTouch.displayPageY) > infos.touchMoveTrigger;
            }
            if (infos.committed) {
                HighlightBoxesTask highlightBoxesTask = new HighlightBoxesTask(reader, verticalMargin);
                // The request is queued through the reader rather than run here, so the reader
                // decides when it is sent.
                reader.queueBoxesRequest(highlightBoxesTask);
            }
        }
    }
}
