/*
 * Completion step of a delete. It runs the session's after-action callback, if any, first, and
 * then asks the session's activity to synchronize with the cloud.
 */
package app.library.sync;

public final class CloudSyncRunnable implements Runnable {
    public final SyncSession session;

    public CloudSyncRunnable(SyncSession syncSession) {
        this.session = syncSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Runnable afterActionRunnable = this.session.afterActionRunnable;
        if (afterActionRunnable != null) {
            afterActionRunnable.run();
        }
        this.session.activity.synchronizeCloud();
    }
}
