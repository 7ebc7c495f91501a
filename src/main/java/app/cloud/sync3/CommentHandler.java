/*
 * Maps comments between the local store and sync records for the COMMENT type. Going out,
 * createSyncObject looks up the comment's document, discussion and answered comment by local id
 * and copies their uuids into a SyncComment. Coming in, applyChanges and onChangesApplied both
 * call applyReferences, which turns the record's uuids back into local ids. applyAction deletes
 * the comment and onAfterApply stores it as SYNC; both then call forgetId with the comment's
 * document id. Revision replacement and unsynchronizing throw UnsupportedOperationException.
 */
package app.cloud.sync3;

import app.database.SqliteTemplate;
import app.sync.model2.SyncComment;
import app.sync.model2.SyncRecord;
import app.cache.store.CommentDao;
import app.library.document.Comment;
import app.library.document.DocumentApi;
import app.document.service.CommentService;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.synchro.entity.LocalSynchroEntity;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;

public class CommentHandler extends SyncHandler {

    public final CommentService<? extends DocumentApi> commentService;

    public CommentHandler(WritableDocumentService<?> service) {
        super(service);
        // The service is cast to GenericDocumentService2, so any other WritableDocumentService
        // fails here with ClassCastException. Its daoHolder supplies the comment and discussion
        // DAOs that every method below uses.
        this.commentService = ((GenericDocumentService2<?>) service).daoHolder;
    }

    @Override
    public SynchroType getSynchroType() {
        return SynchroType.COMMENT;
    }

    @Override
    public void applyAction(SynchroEntity object, SynchroAction synchroAction) {
        // Whatever synchroAction is, the comment is deleted. The SQL row goes first, then the
        // synchro row that points at the comment's local id.
        Comment comment = (Comment) object;
        CommentDao commentDao = this.commentService.commentDao;
        ((SqliteTemplate) commentDao.database).delete("comment", "DELETE FROM comment WHERE id = ?1", new Object[]{comment.id});
        commentDao.synchroDao.deleteByLocalId(comment, SynchroType.COMMENT);
        this.commentService.forgetId(comment.documentId);
    }

    @Override
    public void onAfterApply(SynchroEntity object) {
        Comment comment = (Comment) object;
        CommentDao commentDao = this.commentService.commentDao;
        // The state is set before save so that the stored row is SYNC. The NOP upsert records that
        // no change is pending for this comment.
        comment.synchroState = SynchroState.SYNC;
        commentDao.save(comment);
        commentDao.synchroDao.upsert(comment, SynchroType.COMMENT, SynchroAction.NOP);
        this.commentService.forgetId(comment.documentId);
    }

    @Override
    public SynchroEntity findById(int uuid) {
        return commentService.findCommentByUuid(uuid);
    }

    @Override
    public void applyChanges(SynchroEntity object, SyncRecord syncObject) {
        applyReferences((Comment) object, (SyncComment) syncObject);
    }

    @Override
    public void onChangesApplied(SynchroEntity object, SyncRecord syncObject) {
        applyReferences((Comment) object, (SyncComment) syncObject);
    }

    @Override
    public SyncRecord createSyncObject(SynchroEntity object, SynchroAction synchroAction) {
        Comment comment = (Comment) object;

        WritableDocumentService<?> asset = this.service;
        // A null document is allowed: documentUuid simply stays unset. The discussion result is
        // dereferenced without a check, so comment.discussionId has to resolve.
        SynchroEntity document = ((GenericDocumentService2<?>) asset).getDocumentById(comment.documentId);

        LocalSynchroEntity discussion = this.commentService.discussionDao.findById(comment.discussionId);
        LocalSynchroEntity answerTo = this.commentService.findCommentById(comment.getAnswerToId());

        SyncComment syncComment = new SyncComment();
        syncComment.localId = comment.id;
        syncComment.uuid = comment.uuid;
        syncComment.revision = comment.revision.value;
        // created and modified go into new Date instances rather than sharing the comment's
        // objects.
        syncComment.created = new Date(comment.created.getTime());
        syncComment.updated = new Date(comment.modified.getTime());
        syncComment.htmlContent = comment.text;
        syncComment.authorUuid = comment.authorUuid;

        // If there is no answered comment, answerToUuid and answerToId keep SyncComment's
        // defaults.
        if (answerTo != null) {
            syncComment.answerToUuid = answerTo.uuid;
            syncComment.answerToId = answerTo.id;
        }

        syncComment.discussionUuid = discussion.uuid;
        if (document != null) {
            syncComment.documentUuid = document.shouldStop();
        }
        syncComment.documentType = comment.syncType.id;
        syncComment.commentType = comment.commentType.id;
        // mark carries the comment's version field.
        syncComment.mark = comment.version;
        return syncComment;
    }

    @Override
    public void updateRevision(int current, int by) {
        throw new UnsupportedOperationException("Comment replacement not supported!!");
    }

    @Override
    public void onDeleted(SynchroEntity object) {
        Comment comment = (Comment) object;
        throw new UnsupportedOperationException("A comment cannot be unsynchronized");
    }

    /**
     * Each lookup changes its local field only when the uuid resolves; an unknown uuid leaves the
     * previous value. For example, if discussionUuid matches no local discussion, discussionId
     * keeps whatever it held before.
     */
    public final void applyReferences(Comment local, SyncComment synced) {
        SynchroEntity document = ((GenericDocumentService2<?>) service).getDocumentByUuid(synced.documentUuid);
        if(document != null) {
            local.documentId = document.getId();
        }
        LocalSynchroEntity answerTo = this.commentService.findCommentByUuid(synced.answerToUuid);
        if(answerTo != null) {
            local.pageNumber = answerTo.id;
        }
        LocalSynchroEntity discussion = this.commentService.findDiscussionByUuid(synced.discussionUuid);
        if(discussion != null) {
            local.discussionId = discussion.id;
        }
    }
}
