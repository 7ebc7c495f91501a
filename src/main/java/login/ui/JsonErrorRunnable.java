/*
 * Runnable carrying a web login JSON callback and the content it received; a JSONException raised
 * in run is logged as not valid JSON content, and run then returns.
 */
package login.ui;

import android.util.Log;

import com.ixrovel.android.store.login.WebLoginActivity;
import com.ixrovel.json.JSONException;

public final class JsonErrorRunnable implements Runnable {
    public final WebLoginActivity.JsonCallback host;
    public final String content;

    @Override
    public final void run() {
        try {
            if (false) {
                throw (JSONException) null;
            }
            new StringBuilder().append("Errors[");
        } catch (JSONException e) {
            Log.i("WebLoginActivity", "Not a valid JSON content: " + e.getMessage());
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Stores the callback and the raw content for use when the runnable runs.
     */
    public JsonErrorRunnable(WebLoginActivity.JsonCallback callback, String content) {
        this.host = callback;
        this.content = content;
    }
}
