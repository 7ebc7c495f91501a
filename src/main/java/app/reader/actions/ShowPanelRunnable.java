package app.reader.actions;

import app.ui.util.ViewUtils2;

/**
 * Shows the lock view of the curl page view.
 */
public final class ShowPanelRunnable implements Runnable {

    public final CurlPageView target;

    public ShowPanelRunnable(CurlPageView target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // Shows the lock view; HidePanelRunnable is the counterpart that sets it gone.
        ViewUtils2.setVisible(target.lockView);
    }
}
