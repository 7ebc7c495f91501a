/*
 * Generic send pipeline for one synchro type. execute picks the pending synchros for that type
 * from the matching dao and lets the subclass's processObject turn each into a local entity and a
 * remote record, then sends them in batches. Each batch's ChangeResponse list is applied by a
 * RevisionResponseCallable run through storage, which calls back into this task for the account
 * id, the sync hooks and revision notification. Progress is broadcast per batch, and an
 * UPDATE_FIRST answer aborts the run with CloudUpdateFirstException.
 */
package app.sync.response;

import android.util.Log;
import android.util.SparseArray;

import app.eula.AppUtils;
import app.database.SqliteTemplate;
import app.sync.listener.BaseSyncListener;
import app.reader3.ReaderController;
import app.sync2.ResponseApiError;
import app.cloud.sync3.SyncHandler;
import app.sync.model2.SyncRecord;
import app.cloud.sync.json.SyncSender;
import app.cloud.response.ChangeResponse;
import app.sync.service.SyncManager;
import app.io.Pair2;
import app.io.StringProvider;
import app.core.util.MultiValueMap;
import app.cache.store.CommentDao;
import app.cache.store.DiscussionDao;
import app.cache.store.DocumentSynchroDao;
import app.cache.store.MetadataDao;
import app.library.document.DocumentApi;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.synchro.entity.Synchro;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.exceptions.CloudUpdateFirstException;
import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.sync.CloudAPIError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SendSynchronizableTask<T extends DocumentApi, LOCAL extends SynchroEntity, REMOTE extends SyncRecord<LOCAL>> extends SyncTaskWithListener {

    public final StringProvider accountContext;
    public final WritableDocumentService<T> documentService;
    public final SynchroType synchroType;
    public final ReaderController.Marker storage;
    /**
     * The account passed to the constructor; used for the dao query, the send call, and by
     * RevisionResponseCallable when stamping entities.
     */
    public final int accountUuid2;
    public final SyncHandler<LOCAL, REMOTE> objectSyncService;
    public final SyncSender<REMOTE> dataStoreService;

    public SendSynchronizableTask(SyncManager app, WritableDocumentService<T> documentService, SyncHandler<LOCAL, REMOTE> objectSyncService,
                                  SyncSender<REMOTE> dataStoreService, SynchroType synchroType, int accountId) {
        // The user sync handler created for accountId becomes the revision listener that
        // notifyRevisionProcessed calls.
        super(app, app.createUserSyncHandler(accountId));
        this.storage = app.storage;
        this.accountContext = app.cloudApi;
        this.accountUuid2 = accountId;
        this.documentService = documentService;
        this.objectSyncService = objectSyncService;
        this.dataStoreService = dataStoreService;
        this.synchroType = synchroType;
    }

    public SendSynchronizableTask(SyncManager app, WritableDocumentService<T> documentService, SyncHandler<LOCAL, REMOTE> objectSyncService,
                                  SyncSender<REMOTE> dataStoreService, SynchroType synchroType) {
        // Sends for the subscription's current account.
        this(app, documentService, objectSyncService, dataStoreService, synchroType, app.subscription.getAccountUuid());
    }

    @Override
    public void execute() throws Exception {
        final int accountUuid = this.accountUuid2;
        final GenericDocumentService2 genericDocumentService = (GenericDocumentService2) this.documentService;
        // Pending synchros of the dao matching the synchro type
        MultiValueMap<SynchroAction, Synchro> synchrosByAction;
        // The ordinal selects the dao. Ordinals 0 and 3 use the metadata dao with its own synchro
        // type, 1 and 4 the document dao, 7 discussions and 8 comments. Ordinals 2 and 5 throw,
        // and any other ordinal yields an empty map, so nothing is sent.
        switch (synchroType.ordinal()) {
            case 0:
            case 3: {
                MetadataDao metadataDao = genericDocumentService.metadataDao;
                synchrosByAction = metadataDao.synchroDao.findUpdates(metadataDao.synchroType, accountUuid);
                break;
            }
            case 1:
            case 4: {
                DocumentSynchroDao documentDao = (DocumentSynchroDao) genericDocumentService.documentStore;
                synchrosByAction = documentDao.synchroDao.findUpdates(documentDao.syncType, accountUuid);
                break;
            }
            case 2:
            case 5:
                throw new UnsupportedOperationException("Must implement!");
            case 7: {
                DiscussionDao discussionDao = genericDocumentService.daoHolder.discussionDao;
                synchrosByAction = discussionDao.synchroDao.findUpdates(SynchroType.DISCUSSION, accountUuid);
                break;
            }
            case 8: {
                CommentDao commentDao = genericDocumentService.daoHolder.commentDao;
                synchrosByAction = commentDao.synchroDao.findUpdates(SynchroType.COMMENT, accountUuid);
                break;
            }
            default:
                synchrosByAction = MultiValueMap.empty();
                break;
        }
        final Collection<Synchro> updatedSynchros = synchrosByAction.values();
        List<LOCAL> localObjects = new ArrayList<>();
        List<REMOTE> syncObjects = new ArrayList<>();

        for (Synchro synchro : updatedSynchros) {
            processObject(synchro, localObjects, syncObjects);
        }
        // Runs after every pending synchro has been processed and before anything is sent, even
        // when there were none.
        onSendFinished();

        if (!updatedSynchros.isEmpty()) {
            // The value is the second argument to partitionList for both lists; it is 10 for
            // metadata and 20 by default.
            int priority = getPriority();

            final List<List<LOCAL>> localObjectGroup = AppUtils.Helpers.partitionList(localObjects, priority);
            final List<List<REMOTE>> syncObjectGroup = AppUtils.Helpers.partitionList(syncObjects, priority);

            // Send the objects batch by batch
            for (int i = 0; i < localObjectGroup.size(); i++) {
                // Example: with 4 batches, i = 2 gives 0.5. Ordinal 0 or 3 scales it to 0.25,
                // ordinal 2 or 5 maps it to 0.75, and other ordinals keep 0.5.
                float progress = i / (float) localObjectGroup.size();
                switch (synchroType.ordinal()) {
                    case 0:
                    case 3:
                        progress = 0.5f * progress;
                        break;
                    case 2:
                    case 5:
                        progress = 0.5f + 0.5f * progress;
                        break;
                    default:
                        break;
                }

                BaseSyncListener syncListener = (BaseSyncListener) listener;
                syncListener.broadcastNotification(SyncNotification.SENDING_ALL, progress, syncListener.getSyncTypeName(synchroType));

                List<LOCAL> localList = localObjectGroup.get(i);
                List<REMOTE> syncList = syncObjectGroup.get(i);

                // An empty batch is skipped only after its progress notification, so progress is
                // still reported for it.
                if (localList.size() == 0) {
                    continue;
                }

                // Keyed by each entity's local id so the callable can match
                // ChangeResponse.change.localId back to its entity.
                SparseArray<LOCAL> objectsById = new SparseArray<>();
                for (LOCAL local : localList) {
                    objectsById.put(local.getId(), local);
                }

                // A null result skips only this batch; later batches are still sent.
                final List<ChangeResponse> revisions = dataStoreService.sendObjects(requestExecutor, syncList, accountUuid, syncStore.getVersion(accountUuid));
                if (revisions == null) {
                    Log.w("SendSynchronizableTask", "Failed to send: revisions=null");
                    continue;
                }

                RevisionResponseCallable callable = new RevisionResponseCallable(this, revisions, objectsById);
                // The callable always returns a Pair2 whose first element is a ResponseApiError:
                // either the UPDATE_FIRST error with its revision or a NO_ERROR one with -1.
                final Pair2 update_first = (Pair2) ((SqliteTemplate) storage).executeWithResult(callable);

                if (((ResponseApiError) update_first.first).getCloudError() == CloudAPIError.UPDATE_FIRST) {
                    // Throwing here stops the remaining batches; objects applied in earlier
                    // batches keep their new state.
                    throw new CloudUpdateFirstException((ResponseApiError) update_first.first, (Integer) update_first.second);
                }
            }
        }
    }

    /**
     * Hook for subclasses; empty by default.
     */
    public void onSendFinished() {}

    /**
     * Called once per pending synchro. Whatever it adds must go to both lists at the same index,
     * since batches are paired by position.
     */
    public abstract void processObject(Synchro synchro, List<LOCAL> localObjects, List<REMOTE> syncObjects);

}
