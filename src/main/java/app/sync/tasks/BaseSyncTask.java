package app.sync.tasks;

import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.process.ProcessController;
import app.process.Task2;
import app.sync2.GroupShareData;
import app.sync2.SubscriptionSyncState;
import app.sync2.SyncEvent;
import app.sync2.SyncUrlBuilder;
import app.sync.service.SyncManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.cloud.services.BackgroundSyncService;

/**
 * A base class for more concrete sync tasks
 */
public abstract class BaseSyncTask implements Task2 {

    /**
     * Client used to send/receive data
     */
    public final CloudHttpClient requestExecutor;
    /**
     * Supplies URLs of sync web services
     */
    public final SyncUrlBuilder endpoints;
    /**
     * Cloud settings
     */
    public final CloudService settings;
    /**
     * Sync state of the subscription
     */
    public final SubscriptionSyncState syncStore;
    /**
     * Book infos to sync
     */
    public final BookInfos bookInfos;
    /**
     * Sync state
     */
    public final GroupShareData syncState;
    /**
     * Callbacks on sync activities
     */
    public final SyncEvent listener;
    /**
     * Account uuid of the subscription
     */
    public final int accountUuid;

    /**
     * Copies each collaborator reference from the manager once. Reassigning a manager field later
     * does not affect this task.
     */
    public BaseSyncTask(SyncManager context) {
        requestExecutor = context.userSync;
        endpoints = context.urlBuilder;
        settings = context.paths;
        syncStore = context.subscriptionSync;
        bookInfos = context.singleBook;
        syncState = context.syncStatus;
        listener = context.progressListener;
        // The manager's subscription must be non-null before any task is built.
        accountUuid = context.subscription.getAccountUuid();
    }

    /**
     * @return true if the sync should stop
     */
    @Override
    public boolean shouldStop() {
        // By default the run goes on; subclasses return true to end it early.
        return false;
    }

    /**
     * @return true if the listener's background service has its pending flag set
     */
    @Override
    public boolean cleanup() {
        // Assumes any non-null listener is a BackgroundSyncService.SyncErrorNotifier. A null listener
        // gives false.
        return listener != null && ((BackgroundSyncService.SyncErrorNotifier) listener).service.fullSyncPending;
    }

    @Override
    public void init(ProcessController taskManager) {
    }
}
