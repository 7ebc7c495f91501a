/*
 * Runs as the NetworkService's worker thread, taking queued stored-file actions and handing each
 * one to the service's executor as a ProcessStoredFileTask.
 */
package app.documents.tasks;

import android.content.Intent;

import com.ixrovel.android.library.services.NetworkService;
import com.ixrovel.android.library.services.StoredFileAction;

import java.util.concurrent.TimeUnit;

public class StoredFileProcessor extends Thread {

    public final NetworkService networkService;

    public StoredFileProcessor(final NetworkService networkService) {
        this.networkService = networkService;
    }

    @Override
    public void run() {
        // Stored files are processed until none arrives for 20 seconds, then the service stops
        try {
            while (true) {
                StoredFileAction storedFileAction = this.networkService.pendingActions.poll(20, TimeUnit.SECONDS);
                if (storedFileAction == null) {
                    break;
                }
                // This thread only dispatches; the actual processing runs on the executor.
                this.networkService.executor.execute(new ProcessStoredFileTask(this, storedFileAction));
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, "processStoredFiles: " + e.getMessage());
        } finally {
            // Shutdown stops new tasks while letting submitted ones finish. The service's thread
            // reference is then cleared, STOP is broadcast and the service stops. This runs after
            // the idle timeout and also after any exception.
            timber.log.Timber.d("processStoredFiles: pool.shutdown");
            this.networkService.executor.shutdown();
            this.networkService.thread = null;
            this.networkService.sendBroadcast(new Intent("STOP"));
            this.networkService.stopSelf();
        }
    }
}
