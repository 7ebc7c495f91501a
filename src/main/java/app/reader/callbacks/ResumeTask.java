package app.reader.callbacks;

import app.io.zip.StringUtils;
import app.reader.ReaderThread;
import app.reader.epub.AbstractBookReader;
import app.ui.util.BookReaderState;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.ReaderActivity;

public final class ResumeTask implements Runnable {
    public final ReaderActivity activity;

    public ResumeTask(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AbstractBookReader presenter = this.activity.readerPresenter;
        if (presenter != null) {
            BookReaderState state = BookariApplication.instance.cacheManager;
            if (state != null) {
                Thread thread = presenter.taskQueue;

                // Reattaches the cached reader thread when the presenter has none or holds one
                // whose name differs from the registered worker's, e.g. after a newer worker
                // replaced it.
                if (thread == null || !StringUtils.equalsSafe(thread.getName(), ReaderThread.getCurrentThreadName())) {
                    presenter.taskQueue = state.readerThread;
                }
            }
            // The reader view resumes a book that is open: right after creation the engine is
            // still being made on the reader thread, and the open applies its settings itself.
            if (presenter.stateSaveEnabled) {
                presenter.host.onResume();
            }
        }
    }
}
