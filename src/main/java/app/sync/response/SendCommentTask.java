/*
 * Collects pending comment synchros for upload. The base send task is created with
 * SynchroType.COMMENT and calls processObject for each synchro. processObject resolves the local
 * comment and adds it, together with its sync object, to two parallel lists. Only comments whose
 * syncType matches this task's document type are sent.
 */
package app.sync.response;

import app.document.service.GenericDocumentService2;
import app.library.document.Comment;
import app.library.document.DocumentApi;
import app.sync.model2.SyncComment;
import app.sync.model2.SyncDocumentBase;
import app.sync.service.SyncManager;
import app.sync2.SynchroComponents;
import app.synchro.entity.Synchro;
import app.util.text.StringHelpers;

import com.hw.cookie.synchro.model.SynchroType;

import java.util.List;

public class SendCommentTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends SendSynchronizableTask<T, Comment, SyncComment> {
    public final SynchroType syncType;

    public SendCommentTask(SyncManager context, SynchroComponents<T, SyncT> services, int accountUuid) {
        super(context, services.documentService, services.discussionSync, services.commentStore, SynchroType.COMMENT, accountUuid);
        // This is the document type, not COMMENT. It filters comments by the kind of document they
        // belong to.
        this.syncType = services.documentType;
    }

    @Override
    public void processObject(Synchro synchro, List<Comment> objects, List<SyncComment> syncObjects) {
        // synchro.localId is treated as the local comment id.
        Comment comment = ((GenericDocumentService2) this.documentService).daoHolder.findCommentById(synchro.localId);
        if (comment != null) {
            comment.toString();
            // A comment belonging to another document type is skipped. Its synchro is kept,
            // presumably for that type's own send task.
            if (this.syncType == comment.syncType) {
                // Both lists are appended together, so entry i of objects always pairs with entry
                // i of syncObjects.
                objects.add(comment);
                syncObjects.add(this.objectSyncService.createSyncObject(comment, synchro.action));
                return;
            }
            // The comment no longer exists locally, so its synchro is deleted instead of being
            // sent.
            return;
        }
        ((GenericDocumentService2) this.documentService).deleteSynchro(synchro);
    }

    @Override
    public String getName() {
        return StringHelpers.newBuilder("SendCommentTask[").append(this.syncType).append("]").toString();
    }
}
