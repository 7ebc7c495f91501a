/*
 * Shared click handler that cancels the dialog, which hands control to the dialog's cancel
 * listener.
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
