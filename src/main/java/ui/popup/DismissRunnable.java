package ui.popup;

import app.eula.AppUtils;

/** Runnable disabling the orientation watcher and dismissing the popup window */
public final class DismissRunnable implements Runnable {

    public final ArrowPopupWindow popup;

    public DismissRunnable(ArrowPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        // The watcher is stopped first so that a late orientation callback cannot re-show the
        // popup being closed.
        popup.disableOrientationWatcher();
        AppUtils.Helpers.dismissPopupSafely(popup.popupWindow);
    }
}
