/*
 * Adds mergeRemote, which applies one server record to its matching local entity, for chunk tasks
 * whose items are SyncRecords of a SynchroEntity type.
 */
package app.sync.task;

import app.cache.store.DocumentSynchroDao;
import app.cloud.sync3.SyncHandler;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.library.document.DocumentApi;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncRecord;
import app.sync.service.SyncManager;
import app.sync2.SynchroComponents;
import app.synchro.entity.Synchro;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroType;

public abstract class ProcessTypedChunkTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>, LOCAL extends SynchroEntity, REMOTE extends SyncRecord<LOCAL>>
        extends ProcessChunkTask<T, SyncT, REMOTE> {

    public ProcessTypedChunkTask(SyncManager syncManager,
                                 SynchroComponents<T, SyncT> services,
                                 SynchroType synchroType) {
        super(syncManager, services, synchroType);
    }

    public void mergeRemote(REMOTE objectFromServer, WritableDocumentService<?> synchroService, SyncHandler<LOCAL, REMOTE> service) {
        // The local entity is looked up by the server record's uuid; when none is found, the
        // record is created and applied in one call, with no revision check.
        LOCAL local = service.findById(objectFromServer.getUuid());

        if (local == null) {
            service.createAndApplyChanges(objectFromServer);
            return;
        }
        int revision = objectFromServer.getRevision();
        SynchroType synchroType = this.synchroType;
        GenericDocumentService2<?> genericDocumentService = (GenericDocumentService2<?>) synchroService;
        DocumentSynchroDao documentStore = (DocumentSynchroDao) genericDocumentService.documentStore;
        Synchro synchro = documentStore.synchroDao.findByLocalId(local.getId(), synchroType);

        // a local synchro at the same revision is already up to date
        boolean shouldUpdate = synchro == null || synchro.revision != revision;

        // Any difference counts: a stored revision 7 is updated by server revision 8 or 6 and
        // skipped only for 7, and a missing Synchro row always leads to an update.
        if (shouldUpdate) {
            // Order: fill copies the server fields into the entity, the handler reacts, touch
            // runs, then onAfterApply; this method body does not itself write the Synchro row.
            objectFromServer.fill(local);
            service.onChangesApplied(local, objectFromServer);

            local.touch();

            service.onAfterApply(local);
        }
    }

}
