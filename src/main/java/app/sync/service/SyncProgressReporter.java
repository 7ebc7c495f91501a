/*
 * Forwards process lifecycle events to a sync listener as global progress broadcasts. Start and
 * per-task events send the current progress, the process end sends a reset that hides it, and
 * errors send nothing.
 */
package app.sync.service;

import android.content.Intent;

import app.process.ProcessListener;
import app.process.ProcessState;
import app.sync.listener.BaseSyncListener;
import app.sync2.SyncEvent;

public class SyncProgressReporter implements ProcessListener {
    /**
     * Must be a BaseSyncListener at runtime; every callback except onProcessError casts it and
     * would throw ClassCastException otherwise.
     */
    public final SyncEvent listener;

    public SyncProgressReporter(SyncEvent listener) {
        this.listener = listener;
    }

    @Override
    public void onTaskStarted(ProcessState task) {
        ((BaseSyncListener) listener).broadcastGlobalProgress(task.getGlobalProgress());
    }

    @Override
    public void onProcessStarted(int total) {
        ((BaseSyncListener) listener).broadcastGlobalProgress(0.0);
    }

    @Override
    public void onProcessError(ProcessState task, Exception e) {

    }

    @Override
    public void onProcessEnded(int total, int done) {
        // total and done are ignored; the intent is sent directly through the listener's context.
        BaseSyncListener syncListener = (BaseSyncListener) listener;
        // Resets the global progress and hides it
        Intent intent = new Intent("com.ixrovel.reader.android.INTENT_SYNC_GLOBAL_PROGRESS");
        intent.putExtra("SYNC_GLOBAL_PROGRESS", 0.0);
        intent.putExtra("SYNC_SHOW_GLOBAL_PROGRESS", false);
        syncListener.context.sendBroadcast(intent);
    }

    @Override
    public void onTaskEnded(ProcessState task) {
        ((BaseSyncListener) listener).broadcastGlobalProgress(task.getGlobalProgress());
    }
}
