/*
 * Runnable that resets the reader view's page layout and then invalidates its Readium page view,
 * so the view redraws with the new layout.
 */
package app.reader.epub3.abr;

import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.android.reader.views.readium.ReadiumPageView;

public final class InvalidateViewRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;

    public InvalidateViewRunnable(Epub3AbrPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        ((ReadiumReaderView) this.presenter.host).resetPageLayout();
        ((ReadiumPageView) ((ReadiumReaderView) this.presenter.host).pageView).invalidate();
    }
}
