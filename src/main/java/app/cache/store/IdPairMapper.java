/*
 * Maps a row's document_id and metadata_id into an Integer pair, document first. The mapper has no
 * fields, so the one INSTANCE can be shared.
 */
package app.cache.store;

import app.database.ColumnCursor;
import app.io.Pair2;
import app.query.RowMapper;

public final class IdPairMapper implements RowMapper<Pair2<Integer, Integer>> {
    public static final IdPairMapper INSTANCE = new IdPairMapper();

    @Override
    public final Pair2<Integer, Integer> map(ColumnCursor rs) throws Exception {
        Integer documentId = rs.getInt("document_id");
        Integer metadataId = rs.getInt("metadata_id");
        return new Pair2<>(documentId, metadataId);
    }
}
