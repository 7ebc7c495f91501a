/*
 * Maps a link row to a SynchroMetadataLink built from its three uuids, then fills in the local
 * document and metadata ids and the synchro action.
 */
package app.cache.store;

import app.database.ColumnCursor;
import app.metadata.model.SynchroMetadataLink;
import app.query.RowMapper;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public final class SynchroLinkMapper implements RowMapper {
    public final MetadataDao context;

    public SynchroLinkMapper(MetadataDao dao) {
        this.context = dao;
    }

    @Override
    public final Object map(ColumnCursor rs) throws Exception {
        int linkUuid = rs.getInt("link_uuid");
        int documentUuid = rs.getInt("document_uuid");
        int metadataUuid = rs.getInt("metadata_uuid");
        SynchroMetadataLink link = new SynchroMetadataLink(linkUuid, documentUuid, metadataUuid);
        link.documentId = rs.getInt("document_id");
        link.metadataId = rs.getInt("metadata_id");
        link.action = SynchroAction.from(rs.getInt("action"));
        // the link type follows the kind of documents the dao links metadata to
        int ordinal = this.context.synchroType.ordinal();
        // Ordinal 0 gives METADATA_BOOK_LINK and ordinal 3 gives METADATA_ANNOTATION_LINK. For any
        // other ordinal, the type is left as the constructor set it.
        if (ordinal != 0) {
            if (ordinal == 3) {
                link.type = SynchroType.METADATA_ANNOTATION_LINK;
            }
        } else {
            link.type = SynchroType.METADATA_BOOK_LINK;
        }
        return link;
    }
}
