/*
 * Dialog cancel listener that runs an optional callback when the dialog is cancelled; with a null
 * callback, cancelling does nothing further.
 */
package app.reader.popup;

import android.content.DialogInterface;

import app.io.Constants;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    public final Runnable callback;

    public CancelCallbackListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        int defaultValue = Constants.DEFAULT_VALUE;
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
