/*
 * Tears a finished sync down: the service is marked inactive and its synchronizer, queued service
 * types and current type are cleared, and only then is FINISH sent through the service notifier
 * and the service stopped.
 */
package app.sync.listener;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.services.SyncNotification;

public final class SyncFinishTask implements Runnable {
    public final BackgroundSyncService.Synchronizer synchronizer;

    @Override // java.lang.Runnable
    public final void run() {
        BackgroundSyncService service = synchronizer.service;
        service.syncActive = false;
        service.synchronizer = null;
        service.serviceTypeQueue.clear();
        service.currentServiceType = null;
        service.notifier.sendNotification(SyncNotification.FINISH);
        service.stopSelf();
    }

    public SyncFinishTask(BackgroundSyncService.Synchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }
}
