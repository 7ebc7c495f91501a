/*
 * Parses the JSON the page sent for the selection being edited and gives its rectangles and its
 * start and end CFIs to the selection presenter. A JSONException is logged and no update is made.
 */
package app.reader.jsbridge;

import timber.log.Timber;

import org.json.JSONException;

/**
 * The page computed the boxes of the selection being edited.
 */
public final class BoxesComputedTask implements Runnable {
    public final AnnotationJsBridge bridge;
    public final String json;

    public BoxesComputedTask(AnnotationJsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        AnnotationJsBridge bridge = this.bridge;
        try {
            SelectionData data = new SelectionData(bridge.textPresenter, bridge.presenter, bridge.readerView, json);
            bridge.selectionPresenter.onBoxesAdded(data.computeRectangles(), data.getStartCfi(), data.getEndCfi());
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
