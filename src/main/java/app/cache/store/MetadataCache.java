/*
 * In-memory index of metadata: by id, by type, and the links between documents and metadata kept
 * in both directions as multi-value maps. addMetadata only registers a metadata, and links are
 * made afterwards by id or by instance. Every link or unlink recomputes the metadata's
 * documentCount from the document-id index.
 */
package app.cache.store;

import android.util.Log;
import android.util.SparseArray;

import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;
import app.metadata.model.Metadata2;
import app.util.text.StringHelpers;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.Collection;
import java.util.Iterator;

public class MetadataCache {
    public final MultiValueMap<Metadata2, Integer> docIdsByMetadata;
    public final SparseArray<Metadata2> metadataById = new SparseArray();
    public final MultiValueMap<Integer, Metadata2> metadataByDocId = MultiValueMap.create();
    public final MultiValueMap<TypeMetadata, Metadata2> metadataByType = MultiValueMapFactory.create();

    public MetadataCache() {
        this.docIdsByMetadata = MultiValueMap.create();
    }

    public void addMetadata(Metadata2 metadata2) {
        if (metadata2 == null) {
            return;
        }
        this.metadataById.put(metadata2.id.intValue(), metadata2);
        this.metadataByType.put(metadata2.type, metadata2);
    }

    /**
     * The metadata must already be registered through addMetadata; for an unknown id a warning is
     * logged and no link is made.
     */
    public void linkDocument(int id, int metadataId) {
        Metadata2 foundLink = getMetadata(metadataId);
        if (foundLink == null) {
            Log.w("MetadataCache", StringHelpers.concatMixed("Add link ", id, " - ", metadataId, " => NULL METADATA !"));
        } else {
            linkMetadataToDocument(id, foundLink);
        }
    }

    public final void linkMetadataToDocument(int id, Metadata2 metadata2) {
        this.metadataByDocId.put(id, metadata2);
        this.docIdsByMetadata.put(metadata2, id);
        // The count is taken from docIdsByMetadata rather than incremented, so the field matches
        // that index after each change.
        metadata2.documentCount = countDocuments(metadata2);
    }

    public int countDocuments(Metadata2 metadata2) {
        // Metadata that was never linked, or whose entry was dropped by removeMetadata, counts as
        // 0.
        return this.docIdsByMetadata.map.containsKey(metadata2) ? this.docIdsByMetadata.get(metadata2).size() : 0;
    }

    public Metadata2 getMetadata(Integer metadataId) {
        return this.metadataById.get(metadataId.intValue());
    }

    public void unlinkDocument(int id, Metadata2 metadata2) {
        this.metadataByDocId.remove(id, metadata2);
        this.docIdsByMetadata.get(metadata2).remove(Integer.valueOf(id));
        metadata2.documentCount = countDocuments(metadata2);
    }

    /**
     * Clears the metadata from every index. Its document-side links are removed one by one using
     * the ids recorded for it, then its own entry is dropped and documentCount is set to 0.
     */
    public void removeMetadata(Metadata2 metadata2) {
        this.metadataById.remove(metadata2.id.intValue());
        Collection documentIds = this.docIdsByMetadata.find(metadata2);
        if (documentIds != null) {
            Iterator iterator = documentIds.iterator();
            while (iterator.hasNext()) {
                this.metadataByDocId.remove((Integer) iterator.next(), metadata2);
            }
        }
        this.docIdsByMetadata.map.remove(metadata2);
        this.metadataByType.remove(metadata2.type, metadata2);
        metadata2.documentCount = 0;
    }
}
