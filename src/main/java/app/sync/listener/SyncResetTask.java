/*
 * Resets the sync queue by clearing the queued service types and the current type. When a
 * synchronizer with a provider exists, it also starts a SyncInterruptTask on a new thread to stop
 * the session in progress.
 */
package app.sync.listener;

import com.ixrovel.android.cloud.services.BackgroundSyncService;

public final class SyncResetTask implements Runnable {
    public final BackgroundSyncService service;

    @Override // java.lang.Runnable
    public final void run() {
        BackgroundSyncService service = this.service;
        service.serviceTypeQueue.clear();
        service.currentServiceType = null;
        BackgroundSyncService.Synchronizer synchronizer = service.synchronizer;
        if (synchronizer != null && synchronizer.syncProvider != null) {
            new Thread(new SyncInterruptTask(service)).start();
        }
    }

    public SyncResetTask(BackgroundSyncService backgroundSyncService) {
        this.service = backgroundSyncService;
    }
}
