/*
 * Reports a cloud API failure to the sync error notifier. When the stored exception is a
 * CloudApiException, its error value and message are handed to reportQuotaError; any other
 * exception is ignored.
 */
package app.sync.error2;

import app.sync.service.SyncManager;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.exceptions.CloudApiException;

public class CloudApiExceptionTask extends ExceptionTask {

    public CloudApiExceptionTask(SyncManager context) {
        super(context);
    }

    @Override
    public void execute() throws Exception {
        // The listener cast assumes the listener is a BackgroundSyncService.SyncErrorNotifier;
        // only the exception type is checked here.
        if (this.exception instanceof CloudApiException) {
            CloudApiException cloudApiException = (CloudApiException) this.exception;
            ((BackgroundSyncService.SyncErrorNotifier) this.listener).reportQuotaError(cloudApiException.getError(), cloudApiException.getMessage());
        }
    }

    @Override
    public String getName() {
        return "CloudApiExceptionTask";
    }
}
