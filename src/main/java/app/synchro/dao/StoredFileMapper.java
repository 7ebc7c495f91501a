/*
 * Builds a StoredFile from one stored_file row. RevisionRowMapper first reads the revision from
 * the same cursor. The constructor then takes the ids and the enum columns, each converted through
 * its from method. Columns the constructor does not take are assigned to public fields after
 * construction.
 */
package app.synchro.dao;

import app.database.ColumnCursor;
import app.query.AbstractRowMapper;
import app.synchro.entity.Revision;
import app.synchro.entity.RevisionRowMapper;
import app.synchro.entity.StoredFile;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

/**
 * Define a row mapper for the StoredFile entity
 */
public final class StoredFileMapper extends AbstractRowMapper<StoredFile> {

    /**
     * One RevisionRowMapper is created per StoredFileMapper and reused for every row it maps.
     */
    public RevisionRowMapper mapper = new RevisionRowMapper();

    @Override
    public StoredFile map(final ColumnCursor dr) throws Exception {
        // The revision is read first, from the same current row, because the constructor needs it.
        final Revision revision = mapper.map(dr);
        StoredFile storedFile = new StoredFile(
                dr.getInt("id"),
                dr.getInt("document_id"),
                dr.getInt("document_uuid"),
                CloudFileType.from(dr.getInt("type")),
                SynchroAction.from(dr.getInt("action")),
                SynchroState.from(dr.getInt("state")),
                CloudFileStatus.from(dr.getInt("status")),
                revision);
        // These five columns are not constructor parameters, so they are copied onto the fields
        // only after the object exists.
        storedFile.uuid = dr.getInt("uuid");
        storedFile.mimetype = dr.getString("mimetype");
        storedFile.checksum = dr.getString("checksum");
        storedFile.fileSize = dr.getInt("file_size");
        storedFile.identifier = dr.getString("identifier");
        return storedFile;
    }
}
