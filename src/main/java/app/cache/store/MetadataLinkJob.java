/*
 * Runs as an Executable and, for each listed document id, moves the document's links from the
 * target metadata to the source metadata. Both statements get their table name through the dao's
 * resolveSql.
 */
package app.cache.store;

import app.database.SqliteTemplate;
import app.metadata.model.Metadata2;
import app.query.Executable;

import java.util.List;

public final class MetadataLinkJob implements Executable {
    public final MetadataDao context;
    public final List ids;
    public final Metadata2 source;
    public final Metadata2 target;

    public MetadataLinkJob(MetadataDao dao, List list, Metadata2 source, Metadata2 target) {
        this.context = dao;
        this.ids = list;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void execute() {
        for (Integer documentId : (List<Integer>) this.ids) {
            String countSql = this.context.resolveSql("SELECT count(l.uuid) FROM @@document_metadata@@ l WHERE l.metadata_id = ?1 AND l.document_id = ?2");
            // only relink when the document is not already linked to the source metadata
            if (((SqliteTemplate) this.context.template).queryForInteger(countSql, this.source.id, documentId).intValue() == 0) {
                String updateSql = this.context.resolveSql("UPDATE @@document_metadata@@ SET metadata_id = ?1 WHERE metadata_id = ?2 AND document_id = ?3");
                ((SqliteTemplate) this.context.template).executeUpdate(this.context.resolvedDocumentMetadataTable, updateSql, this.source.id, this.target.id, documentId);
            }
        }
    }
}
