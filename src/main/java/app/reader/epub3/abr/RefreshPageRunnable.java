/*
 * Runnable that signals to the presenter that pagination is ready and then resets the reader
 * view's page layout, in that order.
 */
package app.reader.epub3.abr;

import app.reader.jsbridge.ReadiumReaderView;

public final class RefreshPageRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;

    public RefreshPageRunnable(Epub3AbrPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.onPaginationReady();
        ((ReadiumReaderView) this.presenter.host).resetPageLayout();
    }
}
