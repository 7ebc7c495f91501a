/*
 * Sync task that, when executed, hands the inherited account id to setPageIndex on the service
 * provider taken from the SyncManager at construction.
 */
package app.sync.response;

import app.reader3.ReaderController;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;

public class UpdateSynchroDbTask extends BaseSyncTask {
    public final ReaderController database;

    public UpdateSynchroDbTask(SyncManager app) {
        super(app);
        this.database = app.serviceProvider;
    }

    @Override
    public void execute() throws Exception {
        database.setPageIndex(accountUuid);
    }

    @Override
    public String getName() {
        return "UpdateSynchroDbTask";
    }
}
