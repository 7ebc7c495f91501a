/*
 * Syncs stored files through a StoredFileManager instead of a document service. Deletes, stores,
 * lookups and synchro updates all go to the manager. Incoming records set the file's documentId
 * through applyDocumentId, using the document DAO for the record's type. Revision replacement and
 * unsynchronizing throw UnsupportedOperationException.
 */
package app.cloud.sync3;

import app.sync.model2.SyncFile;
import app.sync.model2.SyncRecord;
import app.synchro.entity.StoredFile;
import app.synchro.entity.Synchro;
import app.synchro.entity.SynchroEntity;
import app.synchro.files.StoredFileManager;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public class StoredFileHandler extends SyncHandler {

    public final StoredFileManager storedFileManager;

    public StoredFileHandler(StoredFileManager storedFileManager) {
        // No document service is passed up; everything in this handler goes through
        // storedFileManager.
        super(null);
        this.storedFileManager = storedFileManager;
    }

    @Override
    public SynchroType getSynchroType() {
        return SynchroType.STORED_FILE;
    }

    @Override
    public void applyAction(SynchroEntity object, SynchroAction synchroAction) {
        StoredFile storedFile = (StoredFile) object;
        storedFileManager.delete(storedFile);
    }

    @Override
    public void sendSynchro(Synchro synchro) {
        // sendSynchro is overridden so that it only updates the synchro row through the manager's
        // synchroDao.
        storedFileManager.synchroDao.updateSynchro(synchro);
    }

    @Override
    public void onAfterApply(SynchroEntity object) {
        StoredFile storedFile = (StoredFile) object;
        storedFileManager.store(storedFile);
    }

    @Override
    public SynchroEntity findById(int uuid) {
        return storedFileManager.findByUuid(uuid);
    }

    @Override
    public void applyChanges(SynchroEntity object, SyncRecord syncObject) {
        applyDocumentId((StoredFile) object, (SyncFile) syncObject);
    }

    @Override
    public void onChangesApplied(SynchroEntity object, SyncRecord syncObject) {
        applyDocumentId((StoredFile) object, (SyncFile) syncObject);
    }

    @Override
    public SyncRecord createSyncObject(SynchroEntity object, SynchroAction synchroAction) {
        StoredFile storedFile = (StoredFile) object;
        // The conversion is done entirely by SyncFile.fromStoredFile.
        return SyncFile.fromStoredFile(storedFile);
    }

    @Override
    public void updateRevision(int current, int by) {
        throw new UnsupportedOperationException("StoredFile replacement not supported!!");
    }

    @Override
    public void onDeleted(SynchroEntity object) {
        StoredFile storedFile = (StoredFile) object;
        throw new UnsupportedOperationException("A storedFile cannot be unsynchronized");
    }

    public final void applyDocumentId(StoredFile local, SyncFile synced) {
        // The DAO is chosen by the record's type, and the document is reloaded by uuid with
        // loadFresh. If no document is found, documentId keeps its previous value.
        SynchroEntity document = storedFileManager.getDocumentDao(synced.type).loadFresh(synced.documentUuid);
        if (document != null) {
            local.documentId = document.getId();
        }
    }
}
