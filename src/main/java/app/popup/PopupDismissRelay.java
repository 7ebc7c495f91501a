/*
 * Null-tolerant bridge from a dialog's dismissal to a global popup dismiss listener; it behaves
 * like PopupDismissForwarder.
 */
package app.popup;

import android.content.DialogInterface;

public final class PopupDismissRelay implements DialogInterface.OnDismissListener {
    public final GlobalPopupDismissListener listener;

    public PopupDismissRelay(GlobalPopupDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.listener != null) {
            this.listener.onGlobalPopupDismissed();
        }
    }
}
