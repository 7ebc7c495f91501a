/*
 * A row mapper used only for its side effect: each row's document_id and metadata_id are linked in
 * the dao's metadataCache. The returned -1 is just a placeholder value.
 */
package app.cache.store;

import app.database.ColumnCursor;
import app.query.RowMapper;

public final class DocumentMetadataMerger implements RowMapper {
    public final MetadataDao context;

    public DocumentMetadataMerger(MetadataDao dao) {
        this.context = dao;
    }

    @Override
    public final Object map(ColumnCursor rs) throws Exception {
        this.context.metadataCache.linkDocument(rs.getInt("document_id"), rs.getInt("metadata_id"));
        return Integer.valueOf(-1);
    }
}
