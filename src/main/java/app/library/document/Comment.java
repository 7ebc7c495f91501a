package app.library.document;

import app.synchro.entity.LocalSynchroEntity;

import com.hw.cookie.document.model.CommentType;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;

public class Comment extends LocalSynchroEntity {

    public Integer uuid2;
    public SynchroType syncType;
    public Integer documentId;
    public Integer authorUuid;
    public String text;
    public Integer pageNumber;
    public CommentType commentType;
    public Date created;
    public Date modified;
    public Integer uuid3;
    /** The discussion the comment belongs to. */
    public Integer discussionId;
    /** The uuid of the commented document. */
    public Integer documentUuid;
    /** The mark column of the comment table. */
    public Integer version;

    public Comment() {
    }

    /** The comment this one answers; it is kept in pageNumber. */
    public Integer getAnswerToId() {
        return pageNumber;
    }

    public Integer getZeroId() {
        return 0;
    }

    /**
     * Starts a comment on the given document by copying its sync type, ids and account, and stamps
     * both dates with the current time.
     */
    public Comment(DocumentInfo document, Integer userUuid) {
        uuid2 = document.uuid3;
        syncType = document.syncType;
        documentId = document.id;
        accountUuid = document.accountUuid;
        authorUuid = userUuid;
        created = new Date();
        modified = new Date();
    }
}
