package app.reader.epub3.abr;

import app.reader.jsbridge.ReadiumReaderView;
import app.core.android.reader.actions.jsbridge.ShowCfiRunnable;
import app.reader.chrome.ReaderChromeController;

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
        // Jumps only when the navigator accepts the location and the web view exists; otherwise
        // the request is dropped without notice.
        if (readerView.cfiNavigator.canNavigateTo(this.pageLocation) && readerView.webView != null) {
            ShowCfiRunnable showCfi = new ShowCfiRunnable(readerView, this.pageLocation);
            ((ReaderChromeController) readerView.chromeController).activity.runOnUiThread(showCfi);
        }
    }
}
