/*
 * Ends a selection touch by clearing the reader's drag state, storing the final touch as the
 * selection's current touch, and posting a SelectionEndNotifyTask to the UI thread through the
 * host. With no selection in progress only the drag state is cleared.
 */
package app.reader.epub.highlight;

import app.reader.model.SelectionTouchInfos;
import app.reader.render.TouchInfo;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionTouchTask implements Runnable {

    public SelectionTouchTask(SelectionPresenter reader, TouchInfo touchInfo) {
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
        reader.dragState = null;
        SelectionTouchInfos currentSelectionTouchInfos = reader.currentSelectionTouchInfos;
        if (currentSelectionTouchInfos != null) {
            // Stored before the notify task is posted, so that task sees the final touch position.
            currentSelectionTouchInfos.currentTouch = touchInfo;
            SelectionEndNotifyTask task = new SelectionEndNotifyTask(reader, currentSelectionTouchInfos);
            reader.presenter.host.runOnUi(task);
        }
    }
}
