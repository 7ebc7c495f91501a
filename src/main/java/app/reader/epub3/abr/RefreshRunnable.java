/*
 * Runnable that refreshes the presenter's current page and then resets the reader view's page
 * layout, in that order.
 */
package app.reader.epub3.abr;

import app.reader.jsbridge.ReadiumReaderView;

public final class RefreshRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;

    public RefreshRunnable(Epub3AbrPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.refreshPage();
        ((ReadiumReaderView) this.presenter.host).resetPageLayout();
    }
}
