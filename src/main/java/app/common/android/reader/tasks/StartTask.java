package app.common.android.reader.tasks;

import com.ixrovel.android.reader.activities.ReaderActivity;

/**
 * The reader activity starts: its reader view is told, once the reader has been built.
 */
public final class StartTask implements Runnable {
    public final ReaderActivity activity;

    public StartTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.readerController != null) {
            this.activity.readerController.onStart();
        }
    }
}
