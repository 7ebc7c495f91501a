package app.cache.store;

import app.database.ColumnCursor;
import app.io.Pair;
import app.query.RowMapper;

/**
 * Stateless, so the single shared instance can be reused across queries.
 */
public final class IdPairMapper implements RowMapper {
    public static final IdPairMapper INSTANCE = new IdPairMapper();

    @Override
    public final Object map(ColumnCursor rs) throws Exception {
        Integer documentId = rs.getInt("document_id");
        Integer metadataId = rs.getInt("metadata_id");
        // Pair order is document id first, then metadata id.
        return new Pair<>(documentId, metadataId);
    }
}
