/*
 * Sync-side comment record. fill and create both route through applyTo, which copies the record's
 * fields onto a Comment and marks it SYNC. Unlike the document records, it has no base class, so
 * every field is set directly.
 */
package app.sync.model2;

import com.hw.cookie.document.model.CommentType;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;

import app.util.text.StringHelpers;
import app.library.document.Comment;

public class SyncComment implements SyncRecord<Comment> {

    public int uuid;

    public int revision;

    public Date created;

    public Date updated;

    public Integer documentUuid;

    /**
     * Stored on the Comment as syncType through SynchroType.from.
     */
    public Integer documentType;

    public Integer commentType;

    /**
     * Copied onto Comment.version.
     */
    public Integer mark;

    public int localId;

    public String htmlContent;

    public Integer answerToUuid;

    /**
     * Copied onto Comment.pageNumber.
     */
    public Integer answerToId;

    public Integer authorUuid;

    public Integer discussionUuid;


    @Override
    public int getUuid() {
        return uuid;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    /**
     * The passed comment is changed in place and returned.
     */
    @Override
    public Comment fill(Comment comment) {
        Comment c = comment;
        applyTo(c);
        return c;
    }

    @Override
    public Comment create() {
        Comment comment = new Comment();
        applyTo(comment);
        return comment;
    }

    public Comment applyTo(Comment comment) {
        comment.uuid = uuid;
        comment.revision.value = revision;
        comment.created = created;
        comment.modified = updated;
        comment.text = htmlContent;
        comment.authorUuid = authorUuid;
        comment.pageNumber = answerToId;
        comment.syncType = SynchroType.from(documentType);
        comment.commentType = CommentType.from(commentType);
        comment.version = mark;
        // Every applied comment is marked SYNC, whatever state it had before.
        comment.synchroState = SynchroState.SYNC;
        // localId, answerToUuid and discussionUuid are not copied onto the Comment.
        comment.documentUuid = documentUuid;

        return comment;
    }

    @Override
    public String toString() {
        StringBuilder out = StringHelpers.newBuilder("SyncComment{uuid=");
        out.append(uuid);
        out.append(", revision=").append(revision);
        out.append(", created=").append(created);
        out.append(", updated=").append(updated);
        // isPrivate and notify are printed as the constant false; this class has no such fields.
        out.append(", isPrivate=").append(false);
        out.append(", notify=").append(false);
        out.append(", documentUuid=").append(documentUuid);
        out.append(", documentType=").append(documentType);
        out.append(", commentType=").append(commentType);
        out.append(", mark=").append(mark);
        out.append(", localId=").append(localId);
        out.append(", htmlContent='");
        StringHelpers.appendStringCharString(out, htmlContent, '\'', ", answerToUuid=");
        out.append(answerToUuid);
        out.append(", answerToId=").append(answerToId);
        out.append(", authorUuid=").append(authorUuid);
        out.append(", discussionUuid=").append(discussionUuid);
        out.append('}');
        return out.toString();
    }
}
