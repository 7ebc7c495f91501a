/*
 * Closes the reader. The constructor posts this task to the UI thread and registers it on the
 * presenter. run hands the presenter's current annotation to the view, marks the presenter as
 * closing and notifies the reader view when state saving is on. It then shuts down the presenter's
 * reader thread with a PeriodicReaderTask as its last task and finishes the activity.
 */
package app.reader.restart;

import app.reader.ReaderThread;
import app.reader.actions.ReaderActivityHost;
import app.reader.chrome.ReaderChromeBase;
import app.reader.actions.BaseReaderView;
import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.chrome.ReaderChromeController;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.PeriodicReaderTask;

import java.util.Objects;

/**
 * Asynchronous task launched to destroy the reader
 */
public class ReaderUiFinishTask implements Runnable {
    public final ReaderChromeCallbacks readerUiController;
    public final AbstractBookReader presenter;
    public final ReaderActivityHost readerView;
    public boolean started;

    public ReaderUiFinishTask(ReaderChromeCallbacks readerUIController,
            AbstractBookReader bookReaderPresenter,
            ReaderActivityHost readerView) {
        Objects.requireNonNull(readerView, "readerView MUST NOT be null");

        this.readerUiController = readerUIController;
        this.presenter = bookReaderPresenter;
        this.readerView = readerView;

        this.readerView.postToUi(this);

        if (bookReaderPresenter != null) {
            bookReaderPresenter.uiFinishTask = this;
        }
    }

    public void run() {
        // This guard turns any later run into a no-op.
        if (!started) {
            started = true;

            if (this.presenter != null) {
                this.readerView.addAnnotation(this.presenter.getCurrentAnnotation());

                // The close steps are skipped when closing has already begun or a restart has set
                // pendingOpen. The activity is finished either way.
                if (!this.presenter.closing && !((BaseReaderView) this.presenter.host).getChrome().pendingOpen) {
                    this.presenter.closing = true;

                    if (this.presenter.stateSaveEnabled) {
                        this.presenter.readerView.onBookClosed();
                    }

                    ReaderThread activeTaskQueue = this.presenter.taskQueue;
                    if (activeTaskQueue != null) {
                        // Blocks the UI thread for up to 4.9 seconds while the reader thread
                        // reaches its finish task.
                        activeTaskQueue.finishAndWait(new PeriodicReaderTask(this.presenter));
                    }
                }

                ((ReaderChromeController) readerUiController).activity.finish();
            } else {
                ((ReaderChromeController) readerUiController).activity.finish();
            }
        }
    }
}
