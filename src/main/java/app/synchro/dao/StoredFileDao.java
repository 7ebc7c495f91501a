/*
 * Reads and writes stored_file rows through the database field, cast to SqliteTemplate, and binds
 * numbered ?N parameters. Every row-returning select is turned into StoredFile objects by
 * StoredFileMapper. Each write is mirrored in the synchro table through SynchroDao. An insert adds
 * a synchro record only for non-local entities, an update upserts that record, and reset and
 * delete remove it first. Enum values such as type, action, state and status are stored as their
 * numeric ids.
 */
package app.synchro.dao;

import app.database.SqliteTemplate;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.synchro.entity.StoredFile;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import codec.NoteCodec;

import java.util.Collection;
import java.util.List;

/**
 * CRUD operation for {@link StoredFile} entity
 */
public class StoredFileDao {

    /**
     * IF NOT EXISTS lets this run on every start without error. New rows default to the LOCAL
     * state and to 0 for uuid, action, revision, size and status.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS stored_file (" +
            "id INTEGER NOT NULL PRIMARY KEY autoincrement, " +
            "uuid INTEGER default 0, " +
            "document_id int(11) default NULL, " +
            "document_uuid int(11) default NULL, " +
            "type int(11) NOT NULL, " +
            "action int(11) default 0, " +
            "state int(11) NOT NULL default " + SynchroState.LOCAL.id + ", " +
            "revision int(11) default 0, " +
            "mimetype varchar(60) default NULL, " +
            "checksum varchar(60) default NULL, " +
            "file_size int(11) default 0, " +
            "status int(11) default 0, " +
            "identifier varchar(255) default NULL" +
            ")";

    /**
     * There is no WHERE clause, so this returns every row at once to uuid 0, revision 0, the LOCAL
     * state, the NONE status and the NOP action.
     */
    public static final String RESET_SQL = "UPDATE stored_file"
            + " SET uuid = 0, document_uuid = 0, revision = 0, state = " + SynchroState.LOCAL.id
            + ", status = " + CloudFileStatus.NONE.id
            + ", action = " + SynchroAction.NOP.id;


    /**
     * Every method casts this to SqliteTemplate, so any other Filter2 implementation fails with a
     * ClassCastException on first use.
     */
    public final Filter2 database;
    public final SynchroDao synchroDao;

    public StoredFileDao(final Filter2 database, final SynchroDao synchroDao) {
        this.database = database;
        this.synchroDao = synchroDao;
    }

    /**
     * Find the storedFile that have a specific action.
     */
    public Collection<StoredFile> findByAction(SynchroAction synchroAction) {
        String sql = "SELECT id, uuid, document_id, document_uuid, type, action, state, revision, mimetype, checksum, file_size, status, identifier"
                + " FROM stored_file  WHERE action = ?1 ";
        // The action is compared by its numeric id, and all matching rows are returned.
        return ((SqliteTemplate) database).queryForList(sql, new StoredFileMapper(), synchroAction.id);
    }


    /**
     * Find the stored files related to a specific document.
     *
     * @return a list of StoredFile
     */

    public List<StoredFile> findByDocumentAndTypes(int documentId, List<CloudFileType> types) {

        // Slot 0 holds the document id and the type ids follow in list order. For example,
        // document 7 with types [A, B] gives {7, A.id, B.id}, bound to ?1, ?2 and ?3.
        Integer[] args = new Integer[types.size() + 1];

        args[0] = documentId;
        int i = 1;
        for (CloudFileType cloudFileType : types) {
            args[i] = cloudFileType.id;
            i++;
        }

        // The count passed here (types.size()) and the start index 2 must agree with args, where
        // the type ids begin right after the document id at ?2.
        String sql = NoteCodec.withPlaceholders("SELECT id, uuid, document_id, document_uuid, type, action, state, revision, mimetype, checksum, file_size, status, identifier"
                + " FROM stored_file  WHERE document_id = ?1 "
                + "AND type IN ( ", types.size(), 2);
        return ((SqliteTemplate) database).queryForList(sql, new StoredFileMapper(), args);
    }

    /**
     * True when a stored file of the document (by its uuid) with one of the given types still has
     * an action pending (anything but NOP).
     */
    public boolean hasPendingFiles(int documentUuid, List<CloudFileType> types) {
        // With no types nothing can match, so the method answers false without querying.
        if (types.isEmpty()) {
            return false;
        }
        // ?1 is the document uuid, ?2 the NOP action, the type ids follow from ?3.
        Integer[] args = new Integer[types.size() + 2];
        args[0] = documentUuid;
        args[1] = SynchroAction.NOP.id;
        int i = 2;
        for (CloudFileType cloudFileType : types) {
            args[i] = cloudFileType.id;
            i++;
        }
        String sql = NoteCodec.withPlaceholders("SELECT count(id) FROM stored_file WHERE document_uuid = ?1 AND action != ?2 "
                + "AND type IN ( ", types.size(), 3);
        Integer count = ((SqliteTemplate) database).queryForInteger(sql, (Object[]) args);
        // A null count is treated the same as zero, meaning nothing is pending.
        return count != null && count > 0;
    }

    /**
     * Persist a stored_file
     *
     * @param storedFile to save
     */
    public void save(final StoredFile storedFile) {
        // An entity with document id 0 is neither inserted nor updated. It gets no id and no
        // synchro record.
        if (storedFile.documentId == 0) {
            return;
        }
        // A null id means the row is new. Any other id is routed to updateFile.
        if (storedFile.id == null) {
            GeneratedKeys keys = new GeneratedKeys();

            // The arguments after keys bind in order to ?1–?12. So shouldStop() fills uuid, and
            // versionable.value fills revision.
            String sql = "INSERT INTO stored_file ("
                    + "uuid, document_id, document_uuid, type, action, state, revision, mimetype, checksum, file_size, status, identifier"
                    + ") VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10," +
                    " ?11, ?12)";
            ((SqliteTemplate) database).updateWithKey("stored_file", sql, keys, storedFile.shouldStop(),
                    storedFile.documentId,
                    storedFile.documentUuid,
                    storedFile.type.id, storedFile.synchroAction.id,
                    storedFile.getSynchroState().id, storedFile.versionable.value, storedFile.mimetype,
                    storedFile.checksum, storedFile.fileSize,
                    storedFile.status.id, storedFile.getIdentifier());
            // The generated key is copied into the entity before the synchro insert, because that
            // record is keyed on the entity's local id.
            if (keys.getKey() != null) {
                storedFile.id = keys.getKey().intValue();
            }
            // A synchro record is created only when the entity's state is not local, and it is
            // created with the entity's current action.
            synchroDao.insertIfNotLocal(storedFile, SynchroType.STORED_FILE, storedFile.synchroAction);
        } else {
            // Updates also upsert the synchro record, inside updateFile.
            updateFile(storedFile);
        }
    }

    /**
     * Update StoredFile entity
     */
    public final void updateFile(StoredFile storedFile) {
        ((SqliteTemplate) database).executeUpdate("stored_file", "UPDATE stored_file"
                + " SET uuid = ?1, document_id = ?2, document_uuid = ?3, type = ?4, action = ?5,"
                        + " state = ?6, " + "revision = ?7, mimetype = ?8, checksum = ?9,"
                        + " file_size = ?10, status = ?11, identifier = ?12 WHERE id = ?13",
                storedFile.shouldStop(), storedFile.documentId, storedFile.documentUuid,
                storedFile.type.id, storedFile.synchroAction.id,
                storedFile.getSynchroState().id,
                storedFile.versionable.value, storedFile.mimetype, storedFile.checksum,
                storedFile.fileSize,
                storedFile.status.id, storedFile.getIdentifier(), storedFile.id);
        // upsert does nothing for local entities or entities without an id. Otherwise it inserts a
        // synchro record, or rewrites the existing one only when its uuid, revision or action
        // differ.
        synchroDao.upsert(storedFile, SynchroType.STORED_FILE, storedFile.synchroAction);
    }

    /**
     * Reset the synchronization data of the stored file.
     *
     */
    public void reset(final StoredFile storedFile) {
        // The synchro record is deleted first. Because the state is then set to LOCAL, the upsert
        // inside updateFile is skipped and no new synchro record is created.
        synchroDao.deleteByLocalId(storedFile, SynchroType.STORED_FILE);
        storedFile.synchroAction = SynchroAction.NOP;
        storedFile.documentUuid = 0;
        storedFile.uuid = 0;
        storedFile.status = CloudFileStatus.NONE;
        storedFile.synchroState = SynchroState.LOCAL;
        storedFile.setAccountUuid(0);
        updateFile(storedFile);
    }


    /**
     * The stored file with this cloud uuid, or null.
     */
    public StoredFile findByUuid(int uuid) {
        String sql = "SELECT id, uuid, document_id, document_uuid, type, action, state, revision, mimetype, checksum, file_size, status, identifier"
                + " FROM stored_file  WHERE uuid = ?1 ";
        // Rows are matched on the cloud uuid column, not on the local id.
        return ((SqliteTemplate) database).queryForObject2(sql, new StoredFileMapper(), uuid);
    }

    /**
     * The stored file of this type, document (local id) and identifier (null matches null), or
     * null.
     */
    public StoredFile findByDocumentId(CloudFileType type, int documentId, String identifier) {
        String sql = "SELECT id, uuid, document_id, document_uuid, type, action, state, revision, mimetype, checksum, file_size, status, identifier"
                + " FROM stored_file  WHERE type = ?1 AND document_id = ?2 AND identifier IS ?3 ";
        return ((SqliteTemplate) database).queryForObject2(sql, new StoredFileMapper(), type.id, documentId, identifier);
    }

    /**
     * The stored file of this type, document (cloud uuid) and identifier (null matches null), or
     * null.
     */
    public StoredFile findByDocumentUuid(CloudFileType type, int documentUuid, String identifier) {
        String sql = "SELECT id, uuid, document_id, document_uuid, type, action, state, revision, mimetype, checksum, file_size, status, identifier"
                + " FROM stored_file  WHERE type = ?1 AND document_uuid = ?2 AND identifier IS ?3 ";
        // This has the same shape as findByDocumentId, but filters on document_uuid instead of
        // document_id.
        return ((SqliteTemplate) database).queryForObject2(sql, new StoredFileMapper(), type.id, documentUuid, identifier);
    }

    /**
     * Removes the row and its synchro record.
     */
    public void delete(final StoredFile storedFile) {
        // Both the synchro record and the row are removed by the entity's local id, the synchro
        // record first.
        synchroDao.deleteByLocalId(storedFile, SynchroType.STORED_FILE);
        ((SqliteTemplate) database).executeUpdate("stored_file", "DELETE FROM stored_file WHERE id = ?1", storedFile.id);
    }

}
