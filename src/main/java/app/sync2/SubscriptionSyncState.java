package app.sync2;

import android.util.SparseIntArray;

import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.sync.model.SyncChunk;

/**
 * Sync state of a subscription.
 */
public class SubscriptionSyncState {
    /**
     * Sub we want to sync
     */
    public EndUserSubscription subscription;
    /**
     * versions by user Id
     */
    public final SparseIntArray versionsByUser;
    /**
     * pending changes
     */
    public final SyncReport pendingChanges;
    /**
     * The constructor sets none of these, so they start as null, false, false and 0.
     */
    public SyncChunk lastChunk;
    public boolean synced;
    public boolean dirty;
    public int retryCount;

    /**
     * @param pSubscription Sub we want to sync
     */
    public SubscriptionSyncState(EndUserSubscription pSubscription) {
        this.subscription = pSubscription;
        this.pendingChanges = new SyncReport();
        this.versionsByUser = new SparseIntArray();
    }

    /**
     * Returns 0 for a sender with no recorded version, since SparseIntArray.get defaults to 0.
     */
    public int getVersion(int senderId) {
        return versionsByUser.get(senderId);
    }
}
