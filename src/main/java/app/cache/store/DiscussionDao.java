/*
 * Reads and writes discussion rows and marks their synchro records as deleted when a discussion is
 * removed. DiscussionRowMapper turns each row into a Discussion. save inserts when the id is null
 * and updates otherwise, and both find methods run fixed SELECTs through a new mapper. Document
 * lookups reuse CommentDao.syncTypeId, so discussions and comments of one document match on the
 * same documentId and documentType pair.
 */
package app.cache.store;

import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.library.document.Discussion;
import app.library.document.DocumentApi;
import app.query.AbstractRowMapper;
import app.query.DatabaseTemplate;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.RevisionRowMapper;
import app.util.text.StringHelpers;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;
import java.util.List;

public class DiscussionDao extends SyncDaoBase {
    /**
     * Sets revision to 0 and state to the LOCAL id on every discussion row. resetDiscussionByIdSql
     * narrows this to the id bound as ?1.
     */
    public static final String resetDiscussionSql = StringHelpers.newBuilder("UPDATE discussion SET revision = 0, state = ").append(SynchroState.LOCAL.id).toString();
    public static final String resetDiscussionByIdSql = StringHelpers.concatStrings(resetDiscussionSql, " WHERE id = ?1");
    public static final String DELETE_QUERY = "DELETE FROM discussion WHERE id = ?1";
    public final SynchroDao synchroDao;
    public final SynchroType type = SynchroType.DISCUSSION;

    public static class DiscussionRowMapper extends AbstractRowMapper<Discussion> {
        public final RevisionRowMapper converter = new RevisionRowMapper();

        public DiscussionRowMapper() {
        }

        @Override
        public Discussion map(ColumnCursor rs) throws Exception {
            Discussion discussion = new Discussion();
            discussion.revision = this.converter.map(rs);
            discussion.id = rs.getInt("id");
            discussion.uuid = rs.getInt("uuid");
            discussion.synchroState = SynchroState.from(rs.getInt("state"));
            discussion.created = new Date(rs.getLong("created"));
            discussion.modified = new Date(rs.getLong("updated"));
            discussion.documentId = rs.getInt("documentId");
            discussion.syncType = SynchroType.from(rs.getInt("documentType"));
            // deleted and archived are read as booleans from the notify and private columns, and
            // save writes them back to those same two columns.
            discussion.deleted = rs.getBoolean("notify");
            // The column is named private, which maps to the archived field.
            discussion.archived = rs.getBoolean("private");
            // A NULL mark leaves the mark field at its default.
            if (!rs.isNull("mark")) {
                discussion.mark = rs.getInt("mark");
            }
            return discussion;
        }
    }

    /**
     * The template must also be a Filter2, or the cast throws ClassCastException.
     */
    public DiscussionDao(DatabaseTemplate template, SynchroType type) {
        super(template);
        this.synchroDao = new SynchroDao((Filter2) template);
    }

    /**
     * Unlike CommentDao.delete, this takes no DeleteMode. The synchro record is always marked
     * DELETE_EVERYWHERE_WITHOUT_DEPS before the row is removed, and true is returned whatever the
     * delete affected.
     */
    public boolean delete(Discussion discussion) {
        this.synchroDao.markDeleted(discussion, this.type, SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS);
        ((SqliteTemplate) this.template).update("discussion", "DELETE FROM discussion WHERE id = ?1", discussion.id);
        return true;
    }

    /**
     * revision, created and modified must be non-null, because they are dereferenced for binding.
     * On insert, the generated key becomes the id only when one is returned; an existing id
     * updates all ten columns by that id.
     */
    public final void save(Discussion discussion) {
        if (discussion.id == null) {
            GeneratedKeys idHolder = new GeneratedKeys();
            ((SqliteTemplate) this.template).updateWithKey("discussion", "INSERT INTO discussion (uuid, revision, state, created, updated, documentId, documentType, notify, private, mark) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10)", idHolder, discussion.uuid, discussion.revision.value, discussion.getSynchroState().id, discussion.created.getTime(), discussion.modified.getTime(), discussion.documentId, discussion.syncType.id, discussion.deleted, discussion.archived, discussion.mark);
            if (idHolder.getKey() != null) {
                discussion.id = StringHelpers.getIntValue(idHolder);
                return;
            }
            return;
        }
        ((SqliteTemplate) this.template).executeUpdate("discussion", "UPDATE discussion SET uuid = ?1, revision = ?2, state = ?3, created = ?4, updated = ?5, documentId = ?6, documentType = ?7, notify = ?8, private = ?9, mark = ?10 WHERE id = ?11", discussion.uuid, discussion.revision.value, discussion.getSynchroState().id, discussion.created.getTime(), discussion.modified.getTime(), discussion.documentId, discussion.syncType.id, discussion.deleted, discussion.archived, discussion.mark, discussion.id);
    }

    /**
     * The id is boxed and bound as ?1, and the single matching row is mapped through a new
     * DiscussionRowMapper.
     */
    public Discussion findById(int id) {
        return ((SqliteTemplate) this.template).queryForObject("SELECT id, uuid, revision, state, created, updated, documentId, documentType, notify, private, mark FROM discussion WHERE id = ?1", new DiscussionRowMapper(), Integer.valueOf(id));
    }

    public final List<Discussion> findByDocument(DocumentApi document) {
        // Filters by the document's id and by the sync type id from CommentDao.syncTypeId, so this
        // matches the rows CommentDao.findByDocument finds for the same document.
        return ((SqliteTemplate) this.template).queryForList("SELECT id, uuid, revision, state, created, updated, documentId, documentType, notify, private, mark FROM discussion WHERE documentId = ?1 AND documentType = ?2", new DiscussionRowMapper(), document.getId(), CommentDao.syncTypeId(document));
    }
}
