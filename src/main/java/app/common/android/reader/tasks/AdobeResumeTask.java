package app.common.android.reader.tasks;

import com.ixrovel.android.reader.activities.ReaderActivity;

/**
 * On resuming the RMSDK reader the pages are drawn again (the native renderer's bitmaps may have
 * been dropped while in the background).
 */
public final class AdobeResumeTask implements Runnable {
    public final ReaderActivity activity;

    public AdobeResumeTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.readerController != null) {
            this.activity.readerController.refreshDisplay();
        }
    }
}
