package app.library.core.document.dao;

import app.cache.store.MetadataDao;
import app.database.ColumnCursor;
import app.query.RowMapper;

/**
 * Reads one (document_id, metadata_id) row of a document_metadata table and links the document
 * to that metadata in the dao's cache. It keeps nothing, so the list it fills holds nulls.
 */
public class DocumentLinkHandler implements RowMapper<Void> {
    public final MetadataDao<?> dao;

    public DocumentLinkHandler(MetadataDao<?> dao) {
        this.dao = dao;
    }

    @Override
    public Void map(ColumnCursor cursor) throws Exception {
        dao.metadataCache.linkDocument(cursor.getInt("document_id"), cursor.getInt("metadata_id"));
        return null;
    }
}
