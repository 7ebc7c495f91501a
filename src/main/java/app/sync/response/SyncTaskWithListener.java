/*
 * Base for sync tasks that report each applied server revision to an optional upload listener,
 * with a default getPriority of 20 that SendSynchronizableTask uses to partition its batches.
 */
package app.sync.response;

import app.sync2.FileUploader;
import app.cloud.response.ChangeResponse;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;

public abstract class SyncTaskWithListener extends BaseSyncTask {

    public final FileUploader.UploadListener revisionListener; // ChangeResponse

    public SyncTaskWithListener(SyncManager app, FileUploader.UploadListener revisionListener) {
        super(app);
        this.revisionListener = revisionListener;
    }

    /**
     * Does nothing when no listener was given.
     */
    public void notifyRevisionProcessed(ChangeResponse revision) {
        if (revisionListener != null) {
            revisionListener.onRevisionUploaded(revision);
        }
    }

    public int getPriority() {
        return 20;
    }
}
