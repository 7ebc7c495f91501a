package app.library.sync;

/**
 * Runs after a delete. First the optional caller callback runs, then a cloud synchronization is
 * started from the session's activity.
 */
public final class CloudSyncRunnable implements Runnable {
    public final SyncSession session;

    public CloudSyncRunnable(SyncSession syncSession) {
        this.session = syncSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SyncSession session = this.session;
        Runnable afterActionRunnable = session.afterActionRunnable;
        if (afterActionRunnable != null) {
            afterActionRunnable.run();
        }
        session.activity.synchronizeCloud();
    }
}
