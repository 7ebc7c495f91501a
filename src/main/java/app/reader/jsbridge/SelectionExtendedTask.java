/*
 * Parses the JSON of a selection the page extended and hands its rectangles and start and end CFIs
 * to the selection presenter. A JSONException is logged and the update is skipped.
 */
package app.reader.jsbridge;

import timber.log.Timber;

import org.json.JSONException;

/**
 * The selection was extended on the page: its range and boxes replace the current ones.
 */
public final class SelectionExtendedTask implements Runnable {
    public final AnnotationJsBridge bridge;
    public final String json;

    public SelectionExtendedTask(AnnotationJsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        AnnotationJsBridge bridge = this.bridge;
        try {
            SelectionData data = new SelectionData(bridge.textPresenter, bridge.presenter, bridge.readerView, json);
            // The parsing matches BoxesComputedTask; the only difference is that onBoxesUpdated
            // replaces the boxes instead of adding them.
            bridge.selectionPresenter.onBoxesUpdated(data.computeRectangles(), data.getStartCfi(), data.getEndCfi());
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
