/*
 * Syncs metadata entries for whichever SynchroType the handler is built with. Outgoing metadata
 * becomes a SyncMetadata. Incoming metadata is reconciled in onAfterApply: it matches by local id,
 * then by uuid, then by type and name, and inserts a new row only when nothing matches.
 * updateRevision merges one uuid's entry into another's. After a collection changes, the
 * collection manager's cached root collections are cleared.
 */
package app.cloud.sync3;

import app.sync.model2.SyncMetadata;
import app.sync.model2.SyncRecord;
import app.cache.store.MetadataDao;
import app.metadata.model.Metadata2;
import app.document.service.CollectionManager;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;

public class MetadataHandler extends SyncHandler {

    /**
     * Because the type is passed in, one class can serve several metadata sync types.
     */
    public final SynchroType synchroType;
    public final CollectionManager<?> collectionManager;

    public MetadataHandler(WritableDocumentService<?> metadataService, CollectionManager<?> collectionManager, SynchroType synchroType) {
        super(metadataService);
        this.collectionManager = collectionManager;
        this.synchroType = synchroType;
    }

    @Override
    public SynchroType getSynchroType() {
        return synchroType;
    }

    @Override
    public void applyAction(SynchroEntity object, SynchroAction synchroAction) {
        Metadata2 metadata = (Metadata2) object;
        GenericDocumentService2<?> service = (GenericDocumentService2<?>) this.service;
        // The metadata is removed through the service first, then through the DAO.
        service.deleteMetadata(metadata);
        service.metadataDao.deleteMetadata(metadata);
    }

    @Override
    public void onAfterApply(SynchroEntity object) {
        Metadata2 metadata = (Metadata2) object;
        MetadataDao metadataDao = ((GenericDocumentService2<?>) service).metadataDao;
        // An incoming entry without a uuid is rejected before any write happens.
        if (!metadata.hasUuid()) {
            throw new IllegalArgumentException("Metadata should have uuid");
        }
        // With a local id, the entry is updated directly with a NOP action.
        if (metadata.id != null) {
            metadata.synchroState = SynchroState.SYNC;
            metadataDao.updateMetadata(metadata, SynchroAction.NOP);
        } else {
            // no local id: reuse an entry with the same uuid, else one with the same type and name
            Metadata2 existing = metadataDao.findByUuid(metadata.uuid);
            String name = metadata.name;
            if (existing != null) {
                if (!name.equals(existing.name)) {
                    existing.setName(name);
                }
                existing.versionable = metadata.versionable;
                existing.synchroState = SynchroState.SYNC;
                metadataDao.updateMetadata(existing, SynchroAction.NOP);
            } else {
                Metadata2 sameName = metadataDao.findByName(metadata.type, name);
                if (sameName == null) {
                    metadataDao.insertMetadata(metadata, SynchroAction.NOP);
                } else {
                    sameName.versionable = metadata.versionable;
                    sameName.uuid = metadata.uuid;
                    sameName.synchroState = SynchroState.SYNC;
                    metadataDao.updateMetadata(sameName, SynchroAction.NOP);
                }
            }
        }
        // Clearing rootCollections drops the manager's cached root collections after a collection
        // entry changes.
        if (metadata.type == TypeMetadata.COLLECTION) {
            collectionManager.rootCollections = null;
        }
    }

    @Override
    public SynchroEntity findById(int uuid) {
        return ((GenericDocumentService2<?>) service).metadataDao.findByUuid(uuid);
    }

    @Override
    public SyncRecord createSyncObject(SynchroEntity object, SynchroAction synchroAction) {
        Metadata2 metadata = (Metadata2) object;
        SyncMetadata syncMetadata = new SyncMetadata();
        syncMetadata.localId = metadata.id;
        // A null uuid is sent as 0.
        syncMetadata.uuid = metadata.uuid != null ? metadata.uuid : 0;
        syncMetadata.name = metadata.name;
        syncMetadata.revision = metadata.versionable.value;
        syncMetadata.created = new Date(metadata.created.getTime());
        syncMetadata.type = metadata.type;
        syncMetadata.action = synchroAction;
        return syncMetadata;
    }

    @Override
    public void updateRevision(int current, int by) {
        // Equal uuids mean nothing to replace. If either uuid has no local entry, the method also
        // does nothing.
        if (current == by) {
            return;
        }
        Metadata2 currentMetadata = ((GenericDocumentService2<?>) this.service).metadataDao.findByUuid(current);
        Metadata2 targetMetadata = ((GenericDocumentService2<?>) this.service).metadataDao.findByUuid(by);
        String message = "replace " + currentMetadata + " By " + targetMetadata;
        if (currentMetadata != null && targetMetadata != null) {
            GenericDocumentService2<?> service = (GenericDocumentService2<?>) this.service;
            // The two entries are merged first, then the DAO replaces current with target.
            service.mergeMetadata(currentMetadata, targetMetadata);
            service.metadataDao.replaceMetadata(currentMetadata, targetMetadata, true);
        }
    }

    @Override
    public void onDeleted(SynchroEntity object) {
        Metadata2 metadata = (Metadata2) object;
        // The entry is kept locally as LOCAL with a NOP action, and only its synchro change is
        // deleted.
        metadata.synchroState = SynchroState.LOCAL;
        ((GenericDocumentService2<?>) this.service).metadataDao.updateMetadata(metadata, SynchroAction.NOP);
        GenericDocumentService2<?> service = (GenericDocumentService2<?>) this.service;
        service.deleteSynchro(service.metadataDao.getSynchroChange(metadata));
    }
}
