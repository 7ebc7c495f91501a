/*
 * Records an uploaded change's revision for the account given at construction, but only when it
 * directly follows the version already stored. Responses without a change, repeated or older
 * revisions, and gaps are ignored, and there is no synced flag or retry count handling.
 */
package app.sync.task2;

import app.cloud.response.ChangeResponse;
import app.sync.service.SyncManager;
import app.sync2.FileUploader;
import app.sync2.ObjectRevision;
import app.sync2.SubscriptionSyncState;

/**
 * Upload listener that stores the next revision of the given account
 * in {@link SubscriptionSyncState}.
 */
public class AccountRevisionHandler implements FileUploader.UploadListener {

    public final SubscriptionSyncState syncState;
    public final int accountUuid;

    public AccountRevisionHandler(SyncManager context, int accountUuid) {
        this.syncState = context.subscriptionSync;
        this.accountUuid = accountUuid;
    }

    @Override
    public void onRevisionUploaded(final ChangeResponse response) {
        ObjectRevision change = response.change;
        if (change == null) {
            return;
        }

        int currentRevision = syncState.getVersion(accountUuid);

        // For example, a stored 3 takes revision 4 and nothing else.
        if (change.revision == currentRevision + 1) {
            syncState.versionsByUser.put(accountUuid, change.revision);
        }
    }

}
