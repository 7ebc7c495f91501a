package app.pair;

import app.library.sync.BookDeleteRunnable;
import app.library.sync.CloudSyncRunnable;
import app.library.sync.SyncSession;

/**
 * Runs a SyncSession.DeleteProgressTask built from a BookDeleteRunnable and a CloudSyncRunnable
 * for the same session, under a progress dialog of the session's activity.
 */
public final class ExecuteLoadTask implements Runnable {
    public final SyncSession loader;

    public ExecuteLoadTask(SyncSession syncSession) {
        this.loader = syncSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SyncSession session = this.loader;
        new SyncSession.DeleteProgressTask(new BookDeleteRunnable(session), new CloudSyncRunnable(session)).execute(session.activity);
    }
}
