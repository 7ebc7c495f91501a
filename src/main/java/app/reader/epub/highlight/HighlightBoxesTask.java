/*
 * Builds a javascript call that asks the page to compute highlight boxes for the selection being
 * edited, and runs it through the reader's script API. The last touch is turned from screen pixels
 * into content coordinates by dividing by the web view's scale and subtracting the vertical
 * margin, and the CFI of the selection end being moved is sent with it. Nothing is sent when no
 * selection is in progress.
 */
package app.reader.epub.highlight;

import timber.log.Timber;

import app.json.JsonObject;
import app.reader.model.SelectionTouchInfos;
import app.reader.render.TouchInfo;
import app.util.text.StringHelpers;
import com.ixrovel.json.JSONException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Asks the javascript side to compute the highlight boxes of the current selection
 */
public final class HighlightBoxesTask implements Runnable {

    public HighlightBoxesTask(SelectionPresenter reader, int verticalMargin) {
        this.reader = reader;
        this.verticalMargin = verticalMargin;
    }

    public final SelectionPresenter reader;
    public final int verticalMargin;

    @Override
    public final void run() {
        SelectionPresenter reader = this.reader;
        int verticalMargin = this.verticalMargin;
        Intrinsics.checkNotNullParameter(reader, "this$0");
        ReaderJsApi webView = reader.readiumJSApi;
        Intrinsics.checkNotNull(webView);
        // Dividing raw screen coordinates by this scale gives positions in the page's own content
        // units.
        float displayedContentScale = reader.presenter.webViewHolder.webView.getScale();
        SelectionTouchInfos currentSelection = reader.currentSelectionTouchInfos;
        if (currentSelection != null) {
            StringBuilder script = StringHelpers.newBuilder("IxrovelReader.highlight.computeBoxesForPositions(");

            JsonObject json = new JsonObject();
            try {
                TouchInfo touch = currentSelection.currentTouch;
                Intrinsics.checkNotNullExpressionValue(touch, "currentSelection.touch");
                JsonObject touchJson = new JsonObject();
                touchJson.put("x", (int) (touch.rawX / displayedContentScale));
                // Example: rawY 300 at scale 1.5 with a margin of 20 gives 300 / 1.5 = 200, then
                // 200 - 20 = 180; the int cast drops any fraction.
                touchJson.put("y", (int) (touch.rawY / displayedContentScale) - verticalMargin);
                Intrinsics.checkNotNullExpressionValue(touchJson, "JSONObject()\n           \u2026toInt() - verticalMargin)");
                json.put("touch", touchJson);

                // Ordinal 0 of positionToEdit selects endCfi, and any other ordinal selects
                // startCfi.
                json.put("cfi", currentSelection.positionToEdit.ordinal() != 0 ? currentSelection.startCfi : currentSelection.endCfi);
            } catch (JSONException e) {
                Timber.e(e);
            }
            // A JSONException is only logged, so the call still goes out with whatever fields were
            // put before it.
            String jsonText = json.toString();
            Intrinsics.checkNotNullExpressionValue(jsonText, "json.toString()");
            script.append(jsonText).append(")");
            webView.evaluate(script.toString());
        }
    }
}
