/*
 * Reports any dismissal of the dialog, including one after a Yes click, to its ConfirmCallback as
 * false.
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final ConfirmCallback callback;

    public DismissListener(ConfirmCallback confirmCallback) {
        this.callback = confirmCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.callback.confirm(false);
    }
}
