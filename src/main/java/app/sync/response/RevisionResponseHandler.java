/*
 * Advances the stored revision of the subscription's account as uploaded changes come back, or
 * sets the synced flag when a response resets the maximum revision or when a change skips ahead of
 * the next expected revision.
 */
package app.sync.response;

import app.cloud.client.CloudService;
import app.cloud.response.ChangeResponse;
import app.sync.service.SyncManager;
import app.sync2.FileUploader;
import app.sync2.ObjectRevision;
import app.sync2.SubscriptionSyncState;

/**
 * Upload listener that updates the account revision in {@link SubscriptionSyncState}
 * according to each uploaded change.
 */
public class RevisionResponseHandler implements FileUploader.UploadListener {

  public final SubscriptionSyncState syncState;
  public final CloudService database;
  public final int accountUuid;

  public RevisionResponseHandler(SyncManager context) {
    this.syncState = context.subscriptionSync;
    this.database = context.paths;
    this.accountUuid = context.subscription.getAccountUuid();
  }

  @Override
  public void onRevisionUploaded(final ChangeResponse response) {
    ObjectRevision change = response.change;
    if (change == null) {
      return;
    }

    int currentRevision = syncState.getVersion(accountUuid);

    if (response.resetMaxRevision > 0) {
      final int maxRevision = response.resetMaxRevision;
      if (maxRevision > 0) {
        // Caps the retry count at the reset value and persists it. For example, a reset of 5 with
        // a count of 9 gives 5.
        int newRetryCount = Math.min(maxRevision, syncState.retryCount);
        syncState.retryCount = newRetryCount;
        database.tokenDao.setLastUpdateCount(newRetryCount);
      }
      syncState.synced = true;
    } else {
      final int revision = change.revision;

      // Only the next consecutive revision is stored. With a stored version of 7, revision 8 is
      // recorded, revision 10 sets the synced flag and leaves 7, and revision 6 or 7 changes
      // nothing.
      currentRevision++;

      if (revision == currentRevision) {

        syncState.versionsByUser.put(accountUuid, revision);
      } else if (revision > currentRevision) {
        syncState.synced = true;
      }
    }
  }

}
