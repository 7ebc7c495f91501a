package app.reader.jsbridge;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The page laid out the stored highlights: each entry gives an annotation id and its boxes, which
 * go to the page models of the pages they fall on.
 */
public final class AnnotationPageIndexTask implements Runnable {
    public final AnnotationJsBridge bridge;
    public final String annotationArray;

    public AnnotationPageIndexTask(AnnotationJsBridge bridge, String annotationArray) {
        this.bridge = bridge;
        this.annotationArray = annotationArray;
    }

    @Override
    public void run() {
        AnnotationJsBridge bridge = this.bridge;
        try {
            JSONArray annotations = new JSONArray(annotationArray);
            for (int i = 0; i < annotations.length(); i++) {
                SelectionData data = new SelectionData(bridge.textPresenter, bridge.presenter, bridge.readerView, annotations.getJSONObject(i).toString());
                bridge.annotationPresenter.updateHighlightBoxes(data.getId(), data.computeRectangles());
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
