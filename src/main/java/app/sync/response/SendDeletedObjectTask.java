/*
 * Sends deletions of one synchro type for one user to the cloud. The task's SynchroType selects
 * which DAO is asked for pending deletes. Each deleted synchro with a positive remote uuid is
 * removed through the deleteSync endpoint. Its local synchro is dropped only if the response has
 * no errors, and the revision is then reported to the user sync handler created from userUuid.
 */
package app.sync.response;

import app.cache.store.CommentDao;
import app.cache.store.DiscussionDao;
import app.cache.store.DocumentSynchroDao;
import app.cache.store.MetadataDao;
import app.cloud.response.ChangeResponse;
import app.cloud.sync.json.SyncDeleter;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.library.document.DocumentApi;
import app.sync.model2.SyncGuid;
import app.sync.service.SyncManager;
import app.sync2.SyncUrlBuilder;
import app.synchro.entity.Synchro;
import app.core.util.MultiValueMap;
import app.util.text.StringHelpers;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Collection;

public class SendDeletedObjectTask<T extends DocumentApi> extends SyncTaskWithListener {
    public final WritableDocumentService<T> documentService;
    public final SynchroType syncType;
    public final SyncDeleter syncClient;
    public final int userUuid;

    public SendDeletedObjectTask(SyncManager context, WritableDocumentService<T> documentService, SynchroType syncType, int userUuid) {
        // The listener is a per-user sync handler, unlike the link tasks, which use a
        // RevisionResponseHandler.
        super(context, context.createUserSyncHandler(userUuid));
        this.documentService = documentService;
        this.syncType = syncType;
        this.syncClient = context.coverStore;
        this.userUuid = userUuid;
    }

    @Override
    public void execute() throws Exception {
        GenericDocumentService2 service = (GenericDocumentService2) this.documentService;
        MultiValueMap<SynchroAction, Synchro> objects;
        // The branches depend on the declaration order of the SynchroType constants. Ordinals 0
        // and 3 read from the metadata DAO, 1 and 4 from the document store, 6 from stored files,
        // 7 from discussions and 8 from comments. Any other ordinal yields an empty map.
        switch (this.syncType.ordinal()) {
            case 0:
            case 3: {
                MetadataDao metadataDao = service.metadataDao;
                // Both DAOs are queried with their own configured synchro type rather than
                // this.syncType.
                objects = metadataDao.synchroDao.findDeletes(metadataDao.synchroType, this.userUuid);
                break;
            }
            case 1:
            case 4: {
                DocumentSynchroDao documentStore = (DocumentSynchroDao) service.documentStore;
                objects = documentStore.synchroDao.findDeletes(documentStore.syncType, this.userUuid);
                break;
            }
            case 2:
            case 5:
                // Link types are rejected here. SendDeletedMetadataLinkTask gathers deleted links
                // through metadataDao.findLinksByAction instead.
                throw new UnsupportedOperationException("Not implemented because deleted links are not found via this method");
            case 6:
                objects = service.fileStore.synchroDao.findDeletes(SynchroType.STORED_FILE, this.userUuid);
                break;
            case 7: {
                DiscussionDao discussionDao = service.daoHolder.discussionDao;
                objects = discussionDao.synchroDao.findDeletes(SynchroType.DISCUSSION, this.userUuid);
                break;
            }
            case 8: {
                CommentDao commentDao = service.daoHolder.commentDao;
                objects = commentDao.synchroDao.findDeletes(SynchroType.COMMENT, this.userUuid);
                break;
            }
            default:
                objects = MultiValueMap.empty();
                break;
        }
        // Deletes from all actions are flattened and handled alike.
        Collection<Synchro> deletedObjects = objects.allValues();
        StringHelpers.newBuilder("sendDeletedObjects[").append(this.syncType).append("]: ").append(deletedObjects.size()).toString();
        for (Synchro synchro : deletedObjects) {
            long start = System.currentTimeMillis();
            StringHelpers.newBuilder("deleteObject type : ").append(synchro.type).append(", uuid : ").append(synchro.uuid).toString();
            // A uuid of 0 or below means the object has no remote copy to delete.
            if (synchro.uuid.intValue() > 0) {
                ChangeResponse response = this.syncClient.deleteRevision(this.requestExecutor, SyncUrlBuilder.pathUrl("sync/sync/deleteSync"), new SyncGuid(synchro.uuid, synchro.type, synchro.action), this.syncClient.revisionConverter);
                // On a null or failed response the synchro is kept, so this task does not lose the
                // pending delete.
                if (response != null && !response.hasErrors()) {
                    ((GenericDocumentService2) this.documentService).deleteSynchro(synchro);
                    notifyRevisionProcessed(response);
                }
                StringHelpers.newBuilder("delete ").append(synchro.type).append(" : ").append(System.currentTimeMillis() - start).append("ms").toString();
            } else {
                // never sent to the cloud: only the local synchro is dropped
                ((GenericDocumentService2) this.documentService).deleteSynchro(synchro);
            }
        }
    }

    @Override
    public String getName() {
        return "SendDeletedObjectTask";
    }
}
