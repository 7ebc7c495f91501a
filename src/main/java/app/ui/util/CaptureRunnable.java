/*
 * When the cover manager reports no cover for the book, captures the paired web view and passes
 * the result to a WebViewCaptureCallback. An exception thrown while starting the capture is
 * logged, not rethrown.
 */
package app.ui.util;

import app.cover.CoverManager;
import app.util.text.StringHelpers;

/**
 * Captures the web view as cover when the book has none yet.
 */
public final class CaptureRunnable implements Runnable {

    public final BookViewPair state;

    public CaptureRunnable(BookViewPair state) {
        this.state = state;
    }

    @Override
    public final void run() {
        BookViewPair state = this.state;
        if (!CoverManager.instance.hasCover(state.bookInfos)) {
            try {
                state.webView.captureImage(new WebViewCaptureCallback(state));
            } catch (Exception e) {
                StringHelpers.logException(e, StringHelpers.newBuilder(""), "WebViewCover", e);
            }
        }
    }

}
