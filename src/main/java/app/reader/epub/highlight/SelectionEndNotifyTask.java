/*
 * Runnable that tells the page script a text selection has ended. It passes the selection's start
 * and end CFIs to IxrovelReader.highlight.notifyEndSelection through the presenter's JsBridge.
 */
package app.reader.epub.highlight;

import app.reader.model.SelectionTouchInfos;
import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SelectionEndNotifyTask implements Runnable {
    public final SelectionTouchInfos selection;
    public final SelectionPresenter owner;

    public SelectionEndNotifyTask(SelectionPresenter selectionPresenter, SelectionTouchInfos selectionTouchInfos) {
        this.owner = selectionPresenter;
        this.selection = selectionTouchInfos;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SelectionPresenter this$0 = this.owner;
        SelectionTouchInfos currentSelection = this.selection;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        JsBridge readiumJSApi = this$0.readiumJSApi;
        // The bridge must already be set on the presenter; a null bridge fails here before any
        // script is evaluated.
        Intrinsics.checkNotNull(readiumJSApi);
        Intrinsics.checkNotNullParameter(currentSelection, "currentSelection");
        // Both CFIs are passed through JSONObject.quote, so each arrives as an escaped JS string
        // literal.
        readiumJSApi.evaluate("IxrovelReader.highlight.notifyEndSelection(" + JSONObject.quote(currentSelection.startCfi) + ", " + JSONObject.quote(currentSelection.endCfi) + ")");
    }
}
