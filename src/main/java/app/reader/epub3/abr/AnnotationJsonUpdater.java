/*
 * Runnable that refreshes the reader host's menu visibility for the find controller's toolbar,
 * then parses a location JSON string and stores it as the book reader's current location. The menu
 * update comes before parsing, so it runs even when the JSON is malformed. In that case the error
 * is logged and the current location keeps its old value.
 */
package app.reader.epub3.abr;

import timber.log.Timber;

import app.reader.jsbridge.ReadiumReaderView;
import app.reader.chrome.ReaderChromeController;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnnotationJsonUpdater implements Runnable {
    public final Epub3AbrPresenter presenter;
    public final String json;

    public AnnotationJsonUpdater(Epub3AbrPresenter presenter, String json) {
        this.presenter = presenter;
        this.json = json;
    }

    @Override
    public final void run() {
        ((ReadiumReaderView) this.presenter.host).updateMenuVisibility(((ReaderChromeController) this.presenter.host.getFindController()).getToolbar());
        try {
            JSONObject json = new JSONObject(this.json);
            // Makes sure the "cfi" entry is always present
            json.put("cfi", json.optString("cfi", ""));
            this.presenter.getBookReader2().currentLocation = json.toString();
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
