package app.popup;

/**
 * Listener which is notified when a global popup is dismissed.
 */
public interface GlobalPopupDismissListener {
    /** Receives the activity results of the popups' flows (the sign-in of the login popup). */
    PopupResultDispatcher resultDispatcher = new PopupResultDispatcher();

    /**
     * Dismisses the global popups on screen, when their screen pauses.
     */
    static void dismissAll() {
        resultDispatcher.dismissAll();
    }

    /**
     * Called from dialog dismiss handlers and when a login flow ends.
     */
    void onGlobalPopupDismissed();
}
