/*
 * Reads the subscription sync state's version for this task's account uuid and stores it as the
 * last update count in the cloud settings' token DAO.
 */
package app.sync.tasks;

import app.cloud.client.CloudService;
import app.sync2.SubscriptionSyncState;
import app.sync.service.SyncManager;

/**
 * Task to update the last usn number
 */
public class UpdateUSNTask extends BaseSyncTask {

    /**
     * usn provider
     */
    public final SubscriptionSyncState usnProvider;
    /**
     * Cloud settings
     */
    public final CloudService settings2;

    public UpdateUSNTask(SyncManager context) {
        super(context);
        // These read the same context fields as the inherited syncStore and settings, so both
        // pairs point to the same objects.
        usnProvider = context.subscriptionSync;
        settings2 = context.paths;
    }

    @Override
    public void execute() throws Exception {
        int version = usnProvider.getVersion(accountUuid);
        this.settings2.tokenDao.setLastUpdateCount(version);
    }

    @Override
    public String getName() {
        return "UpdateUSNTask";
    }
}
