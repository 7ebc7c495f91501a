/*
 * Reads and writes comment rows and keeps synchro records in step when a comment is deleted.
 * CommentRowMapper turns each row into a Comment: the revision columns go through a
 * RevisionRowMapper and the other columns are read by name. save inserts or updates depending on
 * whether the comment has an id, and delete clears the synchro entries before it removes the row.
 * The documentType column holds a sync type id from syncTypeId, which DiscussionDao also uses, so
 * comments and discussions of one document are filtered the same way.
 */
package app.cache.store;

import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.library.document.Comment;
import app.library.document.DocumentApi;
import app.query.AbstractRowMapper;
import app.query.DatabaseTemplate;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.RevisionRowMapper;
import app.util.text.StringHelpers;
import com.hw.cookie.document.model.CommentType;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;
import java.util.List;

public class CommentDao extends SyncDaoBase {
    /**
     * Built once when the class loads, this sets revision to 0 and state to the LOCAL id on every
     * row; resetCommentByIdSql adds a WHERE clause that binds the id as ?1.
     */
    public static final String resetCommentSql = StringHelpers.newBuilder("UPDATE comment SET revision = 0, state = ").append(SynchroState.LOCAL.id).toString();
    public static final String resetCommentByIdSql = StringHelpers.concatStrings(resetCommentSql, " WHERE id = ?1");
    public static final String DELETE_QUERY = "DELETE FROM comment WHERE id = ?1";
    /**
     * Wraps the same template this dao writes through.
     */
    public final SynchroDao synchroDao;
    public final SynchroType type = SynchroType.COMMENT;

    /**
     * Builds one Comment per cursor row. Its only field is the revision reader, so it keeps no
     * state between rows.
     */
    public static class CommentRowMapper extends AbstractRowMapper {
        public final RevisionRowMapper converter = new RevisionRowMapper();

        public CommentRowMapper() {
        }

        @Override
        public Object map(ColumnCursor rs) throws Exception {
            Comment comment = new Comment();
            // The revision is read first, through the RevisionRowMapper, from the same cursor row.
            comment.revision = this.converter.map(rs);
            comment.id = rs.getInt("id");
            comment.uuid = rs.getInt("uuid");
            comment.synchroState = SynchroState.from(rs.getInt("state"));
            // created and updated hold epoch milliseconds and are turned back into Date objects
            // here; save writes them back with getTime().
            comment.created = new Date(rs.getLong("created"));
            comment.modified = new Date(rs.getLong("updated"));
            comment.documentId = rs.getInt("documentId");
            comment.syncType = SynchroType.from(rs.getInt("documentType"));
            comment.commentType = CommentType.from(rs.getInt("type"));
            comment.discussionId = rs.getInt("discussionId");
            comment.pageNumber = rs.getInt("answerToId");
            comment.authorUuid = rs.getInt("authorUuid");
            comment.text = rs.getString("htmlContent");
            // A NULL mark leaves version at its default, so a missing value is not read as a
            // stored number.
            if (!rs.isNull("mark")) {
                comment.version = rs.getInt("mark");
            }
            return comment;
        }
    }

    /**
     * The template must also be a Filter2, or the cast throws ClassCastException before the dao is
     * usable.
     */
    public CommentDao(DatabaseTemplate template, SynchroType type) {
        super(template);
        this.synchroDao = new SynchroDao((Filter2) template);
    }

    /**
     * Synchro entries go first, with true passed only for DeleteMode.WITH_DEPS. The row is then
     * removed by id, and the result is true in every case.
     */
    public boolean delete(Comment comment, DeleteMode deleteMode) {
        this.synchroDao.deleteEverywhere(comment, this.type, deleteMode == DeleteMode.WITH_DEPS);
        ((SqliteTemplate) this.template).update("comment", "DELETE FROM comment WHERE id = ?1", comment.id);
        return true;
    }

    /**
     * A comment with no id is inserted only when it has a discussionId. With neither an id nor a
     * discussionId, nothing is written and id stays null. A comment that has an id is updated by
     * that id, and all thirteen columns are overwritten. revision, created and modified must be
     * non-null, because they are dereferenced for binding.
     */
    public final void save(Comment comment) {
        if (comment.id == null) {
            if (comment.discussionId != null) {
                GeneratedKeys idHolder = new GeneratedKeys();
                ((SqliteTemplate) this.template).updateWithKey("comment", "INSERT INTO comment (uuid, revision, state, created, updated, documentId, documentType, type, discussionId, answerToId, authorUuid, htmlContent, mark) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13)", idHolder, comment.uuid, comment.revision.value, comment.getSynchroState().id, comment.created.getTime(), comment.modified.getTime(), comment.documentId, comment.syncType.id, comment.commentType.id, comment.discussionId, comment.getAnswerToId(), comment.authorUuid, comment.text, comment.version);
                // The generated key becomes the id only when the insert reported one. Otherwise id
                // stays null, and the next save takes the insert path again.
                if (idHolder.getKey() != null) {
                    comment.id = StringHelpers.getIntValue(idHolder);
                    return;
                }
                return;
            }
            return;
        }
        ((SqliteTemplate) this.template).executeUpdate("comment", "UPDATE comment SET uuid = ?1, revision = ?2, state = ?3, created = ?4, updated = ?5, documentId = ?6, documentType = ?7, type = ?8, discussionId = ?9, answerToId = ?10, authorUuid = ?11, htmlContent = ?12, mark = ?13 WHERE id = ?14", comment.uuid, comment.revision.value, comment.getSynchroState().id, comment.created.getTime(), comment.modified.getTime(), comment.documentId, comment.syncType.id, comment.commentType.id, comment.discussionId, comment.getAnswerToId(), comment.authorUuid, comment.text, comment.version, comment.id);
    }

    /**
     * Returns every comment whose documentId and documentType match, through a new row mapper per call.
     */
    public final List<Comment> findByDocument(DocumentApi document) {
        return ((SqliteTemplate) this.template).queryForList("SELECT id, uuid, revision, state, created, updated, documentId, documentType, type, discussionId, answerToId, authorUuid, htmlContent, mark FROM comment WHERE documentId = ?1 AND documentType = ?2", new CommentRowMapper(), document.getId(), syncTypeId(document));
    }

    /** The documentType column holds the sync type of the commented document. */
    public static int syncTypeId(DocumentApi document) {
        // Every document type other than BOOK maps to ANNOTATION. A book with id 12 is therefore
        // queried as (12, SynchroType.BOOK.id), and any other document as (its id,
        // SynchroType.ANNOTATION.id).
        return (document.getDocumentType() == DocumentType.BOOK ? SynchroType.BOOK : SynchroType.ANNOTATION).id;
    }
}
