/*
 * Reports a cancelled dialog, whether by the back button, an outside tap or a cancelling button,
 * to its ConfirmCallback as a refusal (false).
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ConfirmCallback callback;

    public CancelListener(ConfirmCallback confirmCallback) {
        this.callback = confirmCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.confirm(false);
    }
}
