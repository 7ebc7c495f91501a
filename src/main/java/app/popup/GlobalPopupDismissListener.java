package app.popup;

/**
 * Listener which is notified when a global popup is dismissed.
 */
public interface GlobalPopupDismissListener {
    /**
     * Called from dialog dismiss handlers and when a login flow ends.
     */
    void onGlobalPopupDismissed();
}
