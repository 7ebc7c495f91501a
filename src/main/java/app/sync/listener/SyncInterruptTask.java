/*
 * Interrupts a running sync from a separate thread. It walks from the service's synchronizer to
 * the provider's current SyncSession and sends INTERRUPT to that session's progress listener. It
 * then aborts the pending HTTP request held by each of the session's two HttpClientHolders. Each
 * link after the synchronizer is null-checked, so a missing provider, session, listener or request
 * just skips its step.
 */
package app.sync.listener;

import app.cloud.sync3.HttpClientHolder;
import app.sync2.BookariProvider;
import app.sync2.SyncEvent;
import app.sync2.SyncSession;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.services.SyncNotification;

import org.apache.http.client.methods.HttpUriRequest;

public final class SyncInterruptTask implements Runnable {
    public final BackgroundSyncService service;

    @Override // java.lang.Runnable
    public final void run() {
        // service.synchronizer itself is not null-checked here; SyncResetTask starts this task
        // only after it has seen a non-null synchronizer with a provider.
        BookariProvider provider = service.synchronizer.syncProvider;
        if (provider != null) {
            SyncSession session = provider.currentSyncProcess;
            if (session != null) {
                SyncEvent listener = session.environment.progressListener;
                if (listener != null) {
                    SyncNotification notification = SyncNotification.INTERRUPT;
                    ((BaseSyncListener) listener).sendNotification(notification);
                }
                // abort any request still running in either direction
                HttpClientHolder uploadClient = session.environment.syncService;
                if (uploadClient != null) {
                    HttpUriRequest request = uploadClient.request;
                    if (request != null) {
                        request.abort();
                    }
                }
                HttpClientHolder downloadClient = session.environment.metadataSync;
                if (downloadClient != null) {
                    HttpUriRequest request = downloadClient.request;
                    if (request != null) {
                        request.abort();
                    }
                }
            }
        }
    }

    public SyncInterruptTask(BackgroundSyncService backgroundSyncService) {
        this.service = backgroundSyncService;
    }
}
