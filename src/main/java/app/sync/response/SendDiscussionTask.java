/*
 * Collects pending discussion synchros for upload. The base send task is created with
 * SynchroType.DISCUSSION and calls processObject for each synchro. A discussion is added only when
 * it exists, belongs to this task's document type, and its sync object already references a
 * document with a positive remote uuid.
 */
package app.sync.response;

import app.document.service.GenericDocumentService2;
import app.library.document.DocumentApi;
import app.library.document.DocumentInfo;
import app.sync.model2.SyncDiscussion;
import app.sync.model2.SyncDocumentBase;
import app.sync.service.SyncManager;
import app.sync2.SynchroComponents;
import app.synchro.entity.Synchro;
import app.util.text.StringHelpers;

import com.hw.cookie.synchro.model.SynchroType;

import java.util.List;

public class SendDiscussionTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends SendSynchronizableTask<T, DocumentInfo, SyncDiscussion> {
    public final SynchroType syncType;

    public SendDiscussionTask(SyncManager context, SynchroComponents<T, SyncT> services, int accountUuid) {
        super(context, services.documentService, services.noteSync, services.discussionStore, SynchroType.DISCUSSION, accountUuid);
        // This is the owning document type. Discussions of other types are skipped in
        // processObject.
        this.syncType = services.documentType;
    }

    @Override
    public void processObject(Synchro synchro, List<DocumentInfo> objects, List<SyncDiscussion> syncObjects) {
        // synchro.localId is treated as the discussion id in the discussion DAO.
        DocumentInfo discussion = ((GenericDocumentService2) this.documentService).daoHolder.discussionDao.findById(synchro.localId);
        if (discussion != null) {
            discussion.toString();
            if (this.syncType == discussion.syncType) {
                SyncDiscussion object = this.objectSyncService.createSyncObject(discussion, synchro.action);
                // A discussion whose document has no remote uuid yet (null or 0 or below) cannot
                // be linked remotely. It is skipped, and its synchro is kept.
                if (!(object.documentUuid == null || object.documentUuid.intValue() <= 0)) {
                    // Both lists grow together, keeping index i of objects paired with index i of
                    // syncObjects.
                    objects.add(discussion);
                    syncObjects.add(object);
                    return;
                }
                return;
            }
            return;
        }
        ((GenericDocumentService2) this.documentService).deleteSynchro(synchro);
    }

    @Override
    public String getName() {
        return StringHelpers.newBuilder("SendDiscussionTask[").append(this.syncType).append("]").toString();
    }
}
