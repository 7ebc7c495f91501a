/*
 * Dialog click listener that runs an optional callback whichever button was pressed; with a null
 * callback the click does nothing further.
 */
package app.reader.popup;

import android.content.DialogInterface;

import app.io.Constants;

public final class OkCallbackListener implements DialogInterface.OnClickListener {
    public final Runnable callback;

    public OkCallbackListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = Constants.DEFAULT_VALUE;
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
