/*
 * Shared dismiss listener that ignores the dismissal, for callers with nothing to do.
 */
package app.popup;

public final class NoOpDismissListener implements GlobalPopupDismissListener {
    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    @Override
    public final void onGlobalPopupDismissed() {
    }
}
