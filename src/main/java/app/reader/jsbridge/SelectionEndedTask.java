package app.reader.jsbridge;

import timber.log.Timber;

import org.json.JSONException;

/**
 * The user ended a selection on the page: the selected text is highlighted with its range and
 * boxes.
 */
public final class SelectionEndedTask implements Runnable {
    public final AnnotationJsBridge bridge;
    public final String json;

    public SelectionEndedTask(AnnotationJsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        AnnotationJsBridge bridge = this.bridge;
        try {
            SelectionData data = new SelectionData(bridge.textPresenter, bridge.presenter, bridge.readerView, json);
            bridge.selectionPresenter.onTextHighlighted(data.computeRectangles(), data.json.getString("cfi"), data.json.optString("text", ""));
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
