/*
 * Base handler for document types. A subclass supplies findLocalDocument, which matches an
 * incoming record to an existing local document. createAndApplyChanges fills and saves that match
 * in place, or leaves record creation to the base class when none is found. On save and on sync,
 * the document's metadata rows are flagged with the UPDATE action. onDeleted turns the document
 * back into a LOCAL one and drops its synchro entry.
 */
package app.cloud.sync3;

import app.database.SqliteTemplate;
import app.sync.model2.SyncRecord;
import app.cache.store.DocumentSynchroDao;
import app.cache.store.MetadataDao;
import app.cache.store.SyncDaoBase;
import app.library.document.DocumentApi;
import app.document.service.DeleteTask;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.Collections;

public abstract class DocumentHandler<T extends DocumentApi, SyncT extends SyncRecord<T>> extends SyncHandler {

    public final WritableDocumentService<T> documentService;

    public DocumentHandler(WritableDocumentService<T> service) {
        super(service);
        this.documentService = service;
    }

    @Override
    public void applyAction(SynchroEntity object, SynchroAction synchroAction) {
        T documentInfo = (T) object;
        // Delete-everywhere actions remove the document locally in one call. Every other action
        // wraps the document in a DeleteTask, which is handed to runInTransaction on the document
        // store's SQLite template.
        if (SynchroAction.isDeleteEverywhere(synchroAction)) {
            // the delete mode is read but not used
            SynchroAction.getDeleteMode(synchroAction);
            ((GenericDocumentService2<T>) this.documentService).deleteDocumentLocally(documentInfo);
        } else {
            GenericDocumentService2<T> genericService = (GenericDocumentService2<T>) this.documentService;
            DeleteTask deleteTask = new DeleteTask(genericService, Collections.singleton(documentInfo), synchroAction, true);
            ((SqliteTemplate) ((SyncDaoBase) genericService.documentStore).template).runInTransaction(deleteTask);
        }
    }

    @Override
    public void onAfterApply(SynchroEntity object) {
        T documentInfo = (T) object;
        // The document is saved first, then its metadata rows are flagged. Only rows whose uuid is
        // 0 or NULL change here; markUpdated flags all of them.
        documentService.saveDocument(documentInfo);
        // flag the metadata rows of the document that have no uuid yet as updated
        MetadataDao metadataDao = ((GenericDocumentService2<T>) this.documentService).metadataDao;
        ((SqliteTemplate) metadataDao.template).update(metadataDao.resolvedDocumentMetadataTable,
                metadataDao.resolveSql("UPDATE @@document_metadata@@ SET action = ?1 WHERE document_id = ?2 AND (uuid = 0 OR uuid IS NULL)"),
                new Object[]{SynchroAction.UPDATE.id, documentInfo.getId()});
    }

    @Override
    public SynchroEntity findById(int uuid) {
        return ((GenericDocumentService2<T>) documentService).getDocumentByUuid(uuid);
    }

    @Override
    public void createAndApplyChanges(SyncRecord syncObject) {
        SyncT syncedDocument = (SyncT) syncObject;
        T localDocument = findLocalDocument(syncedDocument);
        // A found local document is updated in place, so an incoming record never creates a second
        // copy of a document that already exists.
        if (localDocument == null) {
            super.createAndApplyChanges(syncedDocument);
        } else {
            // A LOCAL document becomes SYNC once it has a server counterpart. Other states, such
            // as REMOTE, are kept.
            if (localDocument.getSynchroState() == SynchroState.LOCAL) {
                localDocument.setSynchroState(SynchroState.SYNC);
            }
            // The order matters: fill copies the record's fields, then references are applied,
            // touch runs, and only then does onAfterApply save. The save therefore persists the
            // merged state.
            syncedDocument.fill(localDocument);
            onChangesApplied(localDocument, syncedDocument);
            localDocument.touch();
            onAfterApply(localDocument);
        }
    }

    @Override
    public void onObjectHook(SynchroEntity object) {
        T documentApi = (T) object;
        // onObjectHook and onObjectSynced both end in markUpdated.
        markUpdated(documentApi);
    }

    public void onObjectSynced(Object object) {
        T documentApi = (T) object;
        markUpdated(documentApi);
    }

    @Override
    public void applyChanges(SynchroEntity object, SyncRecord syncObject) {
        // applyChanges only sets REMOTE; no fields are copied from the record here.
        markRemote((T) object, (SyncT) syncObject);
    }

    @Override
    public void updateRevision(int current, int by) {
        throw new UnsupportedOperationException("Document replacement not supported!!");
    }

    @Override
    public void onDeleted(SynchroEntity object) {
        T documentApi = (T) object;
        markLocal(documentApi);
    }

    /**
     * Updates the stored document, then sets the UPDATE action on every metadata row of the
     * document, including rows that already have a uuid.
     */
    public void markUpdated(T documentApi) {
        ((DocumentSynchroDao<T>) ((GenericDocumentService2<T>) this.documentService).documentStore).updateDocument(documentApi);
        // flag all metadata rows of the document as updated
        MetadataDao metadataDao = ((GenericDocumentService2<T>) this.documentService).metadataDao;
        ((SqliteTemplate) metadataDao.template).update(metadataDao.resolvedDocumentMetadataTable,
                metadataDao.resolveSql("UPDATE @@document_metadata@@ SET action = ?1 WHERE document_id = ?2"),
                new Object[]{SynchroAction.UPDATE.id, documentApi.getId()});
    }

    public void markRemote(T object, SyncT syncObject) {
        object.setSynchroState(SynchroState.REMOTE);
    }

    public abstract T findLocalDocument(SyncT object);

    /**
     * The state is set to LOCAL and the document is prepared before its synchro entry is looked up
     * and deleted.
     */
    public void markLocal(T object) {
        object.setSynchroState(SynchroState.LOCAL);
        this.documentService.prepareDocument(object);
        GenericDocumentService2<T> service = (GenericDocumentService2<T>) this.documentService;
        service.deleteSynchro(service.getSynchro(object));
    }
}
