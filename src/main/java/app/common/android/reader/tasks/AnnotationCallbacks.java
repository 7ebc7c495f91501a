package app.common.android.reader.tasks;

import app.cloud.sync2.SyncProgressDialog;

import com.ixrovel.android.reader.activities.ReaderActivity;

/**
 * Tells the reader's sync notifier whether the reader screen is in the background (sync progress
 * is then not shown over it).
 */
public final class AnnotationCallbacks implements SyncProgressDialog.LifecycleListener {
    public final ReaderActivity activity;

    public AnnotationCallbacks(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isInBackground() {
        return activity.isFinishing() || !activity.hasWindowFocus();
    }
}
