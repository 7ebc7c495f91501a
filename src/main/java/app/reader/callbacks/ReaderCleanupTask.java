/*
 * Runnable that dismisses the reader host's dialogs. It does nothing when the activity has no
 * presenter.
 */
package app.reader.callbacks;

import app.reader.epub.AbstractBookReader;

import com.ixrovel.android.reader.activities.ReaderActivity;

/**
 * Task that cleans the reader UI
 */
public final class ReaderCleanupTask implements Runnable {

    public final ReaderActivity activity;

    public ReaderCleanupTask(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AbstractBookReader presenter = activity.readerPresenter;
        // A null presenter means there is no host whose dialogs could be dismissed.
        if (presenter != null) {
            presenter.host.dismissDialogs();
        }
    }
}
