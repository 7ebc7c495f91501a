package app.reader.actions;

import app.ui.util.ViewUtils2;

/**
 * Hides the lock view of the curl page view.
 */
public final class HidePanelRunnable implements Runnable {

    public final CurlPageView target;

    public HidePanelRunnable(CurlPageView target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // Gone rather than invisible, so the lock view takes no layout space.
        ViewUtils2.setGone(target.lockView);
    }
}
