/*
 * Generic base for per-type sync handlers: subclasses look entities up by local id, build remote
 * records from them and react to deletion, revision changes and applied records. Incoming records
 * are turned into new local entities by createAndApplyChanges, which calls the hooks in a fixed
 * order.
 */
package app.cloud.sync3;

import app.sync2.SyncTarget;
import app.sync.model2.SyncRecord;
import app.eula.AppUtils;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.synchro.entity.Synchro;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroAction;

/**
 * Maps remote sync records to local objects and back.
 *
 * @param <T> the local object class
 * @param <SyncT> the remote represenation object class
 */
public abstract class SyncHandler<T extends SynchroEntity, SyncT extends SyncRecord<T>> implements SyncTarget {
    public final WritableDocumentService<?> service;

    public SyncHandler(WritableDocumentService<?> service) {
        this.service = service;
    }

    abstract public T findById(int localId);

    abstract public SyncT createSyncObject(T entity, SynchroAction action);

    abstract public void applyAction(T entitiy, SynchroAction action);

    @Override
    public void applyAction(int localId, SynchroAction action) {
        // An unknown local id is ignored without error.
        T entitiy = findById(localId);
        if (entitiy != null) {
            applyAction(entitiy, action);
        }
    }

    public void applyChanges(T document, SyncT syncDocument) {
    }

    public void onChangesApplied(T document, SyncT syncObject) {
    }

    abstract public void onDeleted(T document);
    
    abstract public void updateRevision(int localId, int newRevision);

    public void sendSynchro(Synchro synchro) {
        ((GenericDocumentService2) service).deleteSynchro(synchro);
    }

    public void onObjectHook(T entity) {
    }

    abstract public void onAfterApply(T document);

    @SuppressWarnings("unchecked")
    public void onObjectHook2(Object document) {
        // Because of erasure the cast only checks for SynchroEntity here; a narrower type mismatch
        // can surface in a subclass override.
        onObjectHook((T) document);
    }

    public void createAndApplyChanges(SyncT syncObject) {
        // Order: create, applyChanges, touch, onAfterApply; a null from create applies nothing and
        // only reports an exception.
        T document = syncObject.create();
        if (document != null) {
            // Apply changes
            this.applyChanges(document, syncObject);

            // Touch
            document.touch();

            // Postprocess
            this.onAfterApply(document);

        } else AppUtils.Helpers.reportThrowable(new Exception("Cannot createAndApplyChanges for object: " + syncObject));
    }
}
