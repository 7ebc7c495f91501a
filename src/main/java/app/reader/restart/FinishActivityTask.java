/*
 * Runnable that finishes the activity held by the reader chrome controller. The given callbacks
 * must be a ReaderChromeController, or the cast fails.
 */
package app.reader.restart;

import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.chrome.ReaderChromeController;

/**
 * task that finish the activity
 */
public final class FinishActivityTask implements Runnable {
    public final ReaderChromeCallbacks readerUi;

    public FinishActivityTask(ReaderChromeCallbacks readerUi) {
        this.readerUi = readerUi;
    }

    public void run() {
        ReaderChromeController uiContext = (ReaderChromeController) readerUi;
        uiContext.activity.finish();
    }
}
