/*
 * Handles the Yes button: it dismisses the dialog and then confirms with true.
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ConfirmCallback callback;

    public ConfirmClickListener(ConfirmCallback confirmCallback) {
        this.callback = confirmCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ConfirmCallback confirmCallback = this.callback;
        // Dismissing also fires the dialog's dismiss listener, so the same callback can receive
        // false as well.
        dialogInterface.dismiss();
        confirmCallback.confirm(true);
    }
}
