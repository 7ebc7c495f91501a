/*
 * Syncs the SyncSession's documents, using a synchronizer the session creates anew on each run.
 */
package app.pair;

import app.library.sync.SyncSession;

public final class RefreshRunnable implements Runnable {
    public final SyncSession task;

    public RefreshRunnable(SyncSession syncSession) {
        this.task = syncSession;
    }

    @Override
    public final void run() {
        this.task.createSynchronizer().syncItems(this.task.documents);
    }
}
