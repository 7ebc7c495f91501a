/*
 * Fetches the books shared with the account and stores them in syncState.settings, where
 * UpdateSharedBooksTask picks them up; that task reports a connection failure and stops when it
 * finds null there.
 */
package app.sync.task2;

import app.sharing.CloudShareService;
import app.sharing.SharedBooks;
import app.sync.listener.BaseSyncListener;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;

import com.ixrovel.cloud.services.SyncNotification;

public class DownloadSharedBooksTask extends BaseSyncTask {

    public final CloudShareService repository;

    public DownloadSharedBooksTask(SyncManager context) {
        super(context);
        this.repository = context.repository;
    }

    @Override
    public void execute() throws Exception {
        ((BaseSyncListener) listener).sendNotification(SyncNotification.DOWNLOADING_SHARED_BOOKS);

        SharedBooks sharedBooks = repository.fetchSharedBooks();
        syncState.settings = sharedBooks;
    }

    @Override
    public String getName() {
        return "DownloadSharedBooksTask";
    }
}
