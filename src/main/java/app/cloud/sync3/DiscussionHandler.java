/*
 * Maps discussions between the local store and sync records for the DISCUSSION type.
 * createSyncObject copies a discussion into a SyncDiscussion and adds the document uuid when the
 * local document has one. Incoming records pass through applyDocument, which puts the matching
 * local document id back on the discussion. applyAction deletes the row and its synchro entry, and
 * onAfterApply saves the discussion as SYNC with a NOP entry. Revision replacement and
 * unsynchronizing throw UnsupportedOperationException.
 */
package app.cloud.sync3;

import app.database.SqliteTemplate;
import app.sync.model2.SyncDiscussion;
import app.sync.model2.SyncRecord;
import app.cache.store.DiscussionDao;
import app.library.document.Discussion;
import app.library.document.DocumentApi;
import app.document.service.CommentService;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

public class DiscussionHandler extends SyncHandler {

    public final CommentService<? extends DocumentApi> commentService;

    public DiscussionHandler(WritableDocumentService<?> service) {
        super(service);
        // This casts the service to GenericDocumentService2, the same as CommentHandler. A
        // non-generic service fails with ClassCastException.
        this.commentService = ((GenericDocumentService2<?>) service).daoHolder;
    }

    @Override
    public SynchroType getSynchroType() {
        return SynchroType.DISCUSSION;
    }

    @Override
    public void applyAction(SynchroEntity object, SynchroAction synchroAction) {
        Discussion discussion = (Discussion) object;
        DiscussionDao discussionDao = commentService.discussionDao;
        ((SqliteTemplate) discussionDao.database).delete("discussion", "DELETE FROM discussion WHERE id = ?1", new Object[]{discussion.id});
        discussionDao.synchroDao.deleteByLocalId(discussion, SynchroType.DISCUSSION);
    }

    @Override
    public void onAfterApply(SynchroEntity object) {
        Discussion discussion = (Discussion) object;
        DiscussionDao discussionDao = commentService.discussionDao;
        // The state is set before save so the persisted row is SYNC. The NOP upsert marks that
        // nothing is pending.
        discussion.synchroState = SynchroState.SYNC;
        discussionDao.save(discussion);
        discussionDao.synchroDao.upsert(discussion, SynchroType.DISCUSSION, SynchroAction.NOP);
    }

    @Override
    public SynchroEntity findById(int uuid) {
        return commentService.findDiscussionByUuid(uuid);
    }

    @Override
    public void applyChanges(SynchroEntity object, SyncRecord syncObject) {
        applyDocument((Discussion) object, (SyncDiscussion) syncObject);
    }

    @Override
    public void onChangesApplied(SynchroEntity object, SyncRecord syncObject) {
        applyDocument((Discussion) object, (SyncDiscussion) syncObject);
    }

    @Override
    public SyncRecord createSyncObject(SynchroEntity object, SynchroAction synchroAction) {
        Discussion discussion = (Discussion) object;

        // documentUuid is copied only if the document exists and hasUuid is true, so a document
        // that is not yet synced leaves the field at its default.
        SynchroEntity document = ((GenericDocumentService2<?>) service).getDocumentById(discussion.documentId);

        SyncDiscussion syncDiscussion = new SyncDiscussion();
        syncDiscussion.localId = discussion.id;
        syncDiscussion.uuid = discussion.uuid;
        syncDiscussion.revision = discussion.revision.value;
        // created and modified are assigned by reference, so the record shares the discussion's
        // Date objects.
        syncDiscussion.created = discussion.created;
        syncDiscussion.updated = discussion.modified;
        syncDiscussion.isPrivate = discussion.archived;
        syncDiscussion.notify = discussion.deleted;

        if (document != null && document.hasUuid()) {
            syncDiscussion.documentUuid = document.shouldStop();
        }

        syncDiscussion.documentType = discussion.syncType.id;

        return syncDiscussion;
    }

    @Override
    public void updateRevision(int current, int by) {
        throw new UnsupportedOperationException("Discussion replacement not supported!!");
    }

    @Override
    public void onDeleted(SynchroEntity object) {
        Discussion discussion = (Discussion) object;
        throw new UnsupportedOperationException("A discussion cannot be unsynchronized");
    }

    /**
     * When the uuid matches no local document, documentId keeps its previous value and the method
     * returns normally.
     */
    public final void applyDocument(Discussion local, SyncDiscussion synced) {
        SynchroEntity document = ((GenericDocumentService2<?>) service).getDocumentByUuid(synced.documentUuid);
        if (document != null) {
            local.documentId = document.getId();
        } else {
            String message = "DocumentUuid is not found: " + synced.documentUuid;
        }
    }
}
