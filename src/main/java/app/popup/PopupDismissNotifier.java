/*
 * Forwards a dialog's dismissal to a global popup dismiss listener. Unlike PopupDismissRelay it
 * does not check for null, so the listener must be set.
 */
package app.popup;

import android.content.DialogInterface;

public final class PopupDismissNotifier implements DialogInterface.OnDismissListener {
    public final GlobalPopupDismissListener listener;

    public PopupDismissNotifier(GlobalPopupDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        listener.onGlobalPopupDismissed();
    }
}
