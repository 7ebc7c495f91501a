package app.reader.jsbridge;

import android.view.View;

/**
 * End of the page mask fade-out: the mask is hidden and its opacity restored for the next time it
 * is shown.
 */
public final class ProgressListener implements Runnable {
    public final ReadiumReaderView view;

    public ProgressListener(ReadiumReaderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.pageMask.setVisibility(View.GONE);
        view.pageMask.setAlpha(1.0f);
    }
}
