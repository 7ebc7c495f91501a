/*
 * Sends the pending metadata synchros of one document family through the generic batch flow of
 * SendSynchronizableTask, supplying only how each pending synchro becomes a local entity and a
 * sync record. Metadata that still exists is queued for sending unless it is a folder outside the
 * sync root, which is turned local and dropped from the pending synchros. Metadata whose row is
 * gone is purged from the cache and the table, and its synchro is deleted.
 */
package app.sync.response;

import app.database.SqliteTemplate;
import app.sync2.SynchroComponents;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncMetadata;
import app.sync.service.SyncManager;
import app.cache.store.MetadataDao;
import app.metadata.model.Folder;
import app.metadata.model.Metadata2;
import app.library.document.DocumentApi;
import app.document.service.GenericDocumentService2;
import app.synchro.entity.Synchro;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.List;

public class SendMetadataTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends SendSynchronizableTask<T, Metadata2, SyncMetadata> {
    public final String syncFolder;
    public final String syncFolderPrefix;

    // ProgressListener déjà setée dans SendSynchonizableTask
    public SendMetadataTask(SyncManager app, SynchroComponents<T, SyncT> services) {
        super(app, services.documentService, services.metadataSync, services.metadataStore, services.metadataType);
        this.syncFolder = services.rootFolder;
        // The root folder in storage form, compared by prefix with metadata.name.
        syncFolderPrefix = Folder.pathConverter.toStorage(syncFolder);
    }

    @Override
    public void processObject(Synchro synchro, List<Metadata2> localObjects, List<SyncMetadata> syncObjects) {
        Metadata2 metadata = ((GenericDocumentService2) documentService).getMetadataById(synchro.localId);
        if (metadata != null) {
            // A folder whose stored name does not start with the sync root prefix is marked LOCAL,
            // saved, and its synchro removed, so it is never sent.
            if (metadata.type == TypeMetadata.FOLDER && !metadata.name.startsWith(syncFolderPrefix)) {
                metadata.synchroState = SynchroState.LOCAL;
                ((GenericDocumentService2) documentService).metadataDao.save(metadata);
                ((GenericDocumentService2) documentService).deleteSynchro(synchro);
            } else {
                localObjects.add(metadata);
                // Both lists grow together so index k in each names the same object, which the
                // parent's batch pairing relies on.
                syncObjects.add(objectSyncService.createSyncObject(metadata, synchro.action));
            }
        } else {
            Integer localId = synchro.localId;
            MetadataDao metadataDao = ((GenericDocumentService2) documentService).metadataDao;
            Metadata2 cached = metadataDao.metadataCache.getMetadata(localId);
            // Evicted from the cache as well as deleted from the table, then the synchro is
            // dropped so the missing row is not looked up again.
            if (cached != null) {
                metadataDao.metadataCache.removeMetadata(cached);
            }
            ((SqliteTemplate) metadataDao.template).executeUpdate(metadataDao.resolvedMetadataTable,
                    metadataDao.resolveSql("DELETE FROM @@metadata@@ WHERE id = ?1"), new Object[]{localId});
            ((GenericDocumentService2) documentService).deleteSynchro(synchro);
        }
    }

    @Override
    public String getName() {
        return "SendMetadataTask[" + synchroType + ']';
    }

    @Override
    public int getPriority() {
        // Passed to partitionList by the parent's execute, replacing the default 20 from
        // SyncTaskWithListener.
        return 10;
    }
}
