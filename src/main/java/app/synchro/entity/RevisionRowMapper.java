/*
 * Maps a query result row to a Revision by reading its integer "revision" column.
 */
package app.synchro.entity;

import app.database.ColumnCursor;
import app.query.AbstractRowMapper;

public class RevisionRowMapper extends AbstractRowMapper<Revision> {
    @Override
    public Revision map(ColumnCursor datasetRow) throws Exception {
        return new Revision(datasetRow.getInt("revision"));
    }
}
