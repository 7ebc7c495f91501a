package app.reader.epub3.abr;

import app.reader.jsbridge.ReadiumReaderView;
import com.ixrovel.android.reader.views.readium.ReadiumPageView;

public final class ShowPageRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;
    public final String pageLocation;

    public ShowPageRunnable(Epub3AbrPresenter presenter, String pageLocation) {
        this.presenter = presenter;
        this.pageLocation = pageLocation;
    }

    @Override
    public final void run() {
        ReadiumReaderView readerView = (ReadiumReaderView) this.presenter.host;
        // Jumps only when the page view (which reads the location as a CFI or element id) and
        // the web view exist; otherwise the request is dropped without notice.
        final ReadiumPageView navigator = readerView.pageView2;
        if (navigator != null && readerView.webView != null) {
            final String location = this.pageLocation;
            readerView.runOnUi(() -> navigator.gotoLocation(location));
        }
    }
}
