/*
 * Executable task that makes the stored metadata links of each document match the metadata the
 * document itself carries. For each document it snapshots the cached links and converts the
 * document's metadata into stored entities inside one SQLite transaction. It then detaches and
 * attaches links by the difference and finally replaces the document's metadata with the converted
 * list.
 */
package app.document.service;

import app.cache.store.ConvertEntitiesJob;
import app.cache.store.MetadataDao;
import app.database.SqliteTemplate;
import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;
import app.query.Executable;

import com.hw.cookie.synchro.model.SynchroAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MergeMetadataTask implements Executable {

    private final GenericDocumentService2 service;
    private final Collection documents;

    public MergeMetadataTask(final GenericDocumentService2 service, final Collection documents) {
        this.service = service;
        this.documents = documents;
    }

    @Override
    public final void execute() {
        mergeMetadata(service, documents);
    }

    /**
     * The stored raw collection is passed as Collection<DocumentApi>, so an element of another
     * type fails with ClassCastException in the loop.
     */
    private void mergeMetadata(final GenericDocumentService2 service, final Collection<DocumentApi> docs) {
        for (DocumentApi documentApi : docs) {
            MetadataDao metadaoDao = service.metadataDao;
            // A copy, so later changes to the cache cannot alter the list compared in
            // synchronizeMetadata.
            List<Metadata2> currentMetadata = new ArrayList<>(metadaoDao.metadataCache.metadataByDocId.get(documentApi.getId()));
            Collection<Metadata2> metadataCollection = documentApi.getAllMetadata();
            List<Metadata2> freshMetadataList = new ArrayList<>();
            ((SqliteTemplate) metadaoDao.template).runInTransaction(new ConvertEntitiesJob(metadaoDao, metadataCollection, freshMetadataList));
            synchronizeMetadata(metadaoDao, documentApi, currentMetadata, freshMetadataList);
            // For a Document2, setAllMetadata clears the old index, refills it from the converted
            // list and updates the modified date.
            documentApi.setAllMetadata(freshMetadataList);
        }
    }

    /**
     * @param currentMetadata Metadata currently linked to the document in the store.
     * @param freshMetadata Metadata converted from the document.
     */
    private void synchronizeMetadata(MetadataDao metadataDao, DocumentApi documentApi, List<Metadata2> currentMetadata, List<Metadata2> freshMetadata) {
        // Matching uses equals, so current metadata with no equal item in the fresh list is
        // detached.
        for (Metadata2 meta : currentMetadata) {
            if (!freshMetadata.contains(meta)) {
                metadataDao.detachMetadata(documentApi, meta);
            }
        }
        for (Metadata2 metaData : freshMetadata) {
            // Fresh metadata without an id has not been stored yet. It is inserted with UPDATE
            // unless its state is local, in which case NOP is used.
            if (metaData.id == null) {
                SynchroAction action = metaData.synchroState.notLocal() ? SynchroAction.UPDATE : SynchroAction.NOP;
                metadataDao.insertMetadata(metaData, action);
            }
            // Attaching needs ids on both sides and runs after the insert above. Metadata already
            // linked before is not attached again. For example, a new tag that the insert gives an
            // id is attached, while a document with a null id gets no links at all.
            if (metaData.id != null && documentApi.getId() != null && !currentMetadata.contains(metaData)) {
                metadataDao.attachMetadata(documentApi, metaData);
            }
        }
    }
}
