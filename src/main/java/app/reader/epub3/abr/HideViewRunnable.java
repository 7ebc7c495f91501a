/*
 * Runnable that makes the presenter's page view invisible, so the call can be posted or scheduled.
 */
package app.reader.epub3.abr;

import app.ui.util.ViewUtils2;

public final class HideViewRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;

    public HideViewRunnable(Epub3AbrPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        ViewUtils2.setInvisible(this.presenter.pageView);
    }
}
