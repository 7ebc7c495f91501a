package app.reader.jsbridge;

import com.ixrovel.android.library.model.TapZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread for a tap reported by the page script: the tap's "x" and "y" (the JSON
 * the script sends) give the zone of the page, whose action the reader view performs. Data
 * without coordinates counts as a tap in the center.
 */
public final class DocumentReader implements Runnable {
    public final GestureCallbacks callbacks;
    public final String dataString;

    public DocumentReader(GestureCallbacks callbacks, String dataString) {
        this.callbacks = callbacks;
        this.dataString = dataString;
    }

    @Override
    public void run() {
        TapZone zone = TapZone.CENTER;
        if (dataString != null) {
            try {
                JSONObject json = new JSONObject(dataString);
                if (json.has("x") && json.has("y")) {
                    zone = callbacks.host.touchDispatcher.zoneFor2((float) json.getDouble("x"), (float) json.getDouble("y"));
                }
            } catch (JSONException e) {
                timber.log.Timber.w(e, "onTap: unreadable tap data %s", dataString);
            }
        }
        callbacks.host.onTap(zone);
    }
}
