package app.common.android.reader.restart;

import app.reader.epub.AbstractBookReader;

/**
 * Closes the reader (e.g. after this device's DRM activation was removed): the reader view saves
 * and finishes its activity.
 */
public final class CloseReaderTask implements Runnable {
    public final AbstractBookReader presenter;

    public CloseReaderTask(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (this.presenter.host != null) {
            this.presenter.host.closeReader();
        }
    }
}
