/*
 * Forwards a dialog's dismissal to a global popup dismiss listener. A null listener is allowed and
 * is simply skipped.
 */
package app.popup;

import android.content.DialogInterface;

public final class PopupDismissForwarder implements DialogInterface.OnDismissListener {
    public final GlobalPopupDismissListener listener;

    public PopupDismissForwarder(GlobalPopupDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.listener != null) {
            this.listener.onGlobalPopupDismissed();
        }
    }
}
