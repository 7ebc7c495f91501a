package app.reader.jsbridge;

import timber.log.Timber;

import org.json.JSONException;

/**
 * The page computed the start and end CFIs of a new selection: only the stored range changes.
 */
public final class CfisComputedTask implements Runnable {
    public final AnnotationJsBridge bridge;
    public final String json;

    public CfisComputedTask(AnnotationJsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        AnnotationJsBridge bridge = this.bridge;
        try {
            SelectionData data = new SelectionData(bridge.textPresenter, bridge.presenter, bridge.readerView, json);
            bridge.selectionPresenter.onRangeCleared(data.getStartCfi(), data.getEndCfi());
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
