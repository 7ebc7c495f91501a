/*
 * The synced flag cleared here is the one CheckMustSyncTask sets by comparing the server's maxUsn
 * with the stored count.
 */
package app.sync.tasks;

import app.sync.service.SyncManager;

/**
 * Clears the synced flag of the sync state
 */
public class ResetPerformSyncTask extends BaseSyncTask {
    public ResetPerformSyncTask(SyncManager context) {
        super(context);
    }

    @Override
    public void execute() throws Exception {
        syncStore.synced = false;
    }

    @Override
    public String getName() {
        return "ResetPerformSyncTask";
    }
}
