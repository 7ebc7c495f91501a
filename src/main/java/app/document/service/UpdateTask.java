/*
 * Executable task that applies a synchronization action to a batch of documents. For each document
 * it evicts the document from the store's cache, records the action in the synchronization table
 * and deletes the document from the store. Only when that delete reports success does the service
 * delete the document and publish the action.
 */
package app.document.service;

import app.cache.store.DocumentSynchroDao;
import app.library.document.DocumentApi;
import app.query.Executable;

import com.hw.cookie.synchro.model.SynchroAction;

import java.util.Collection;

public final class UpdateTask implements Executable {

    private final GenericDocumentService2 service;
    private final Collection documents;
    private final SynchroAction action;
    private final boolean expungeSync;

    public UpdateTask(final GenericDocumentService2 service, final Collection documents, final SynchroAction action, final boolean expungeSync) {
        this.service = service;
        this.documents = documents;
        this.action = action;
        this.expungeSync = expungeSync;
    }

    @Override
    public final void execute() {
        updateSchedulerDocuments(service, documents, action, expungeSync);
    }

    /**
     * Removes the documents from the store; the ones actually deleted are then deleted by the service
     * and reported to its listeners.
     */
    private void updateSchedulerDocuments(final GenericDocumentService2 service, final Collection documents, final SynchroAction action, final boolean expungeSync) {
        for (Object doc : documents) {
            DocumentApi d = (DocumentApi) doc;
            DocumentSynchroDao documentStore = (DocumentSynchroDao) service.documentStore;
            // Eviction and the upsert of the action happen before the delete and whatever its
            // outcome. A document whose delete fails is therefore still out of the cache and still
            // has the action recorded.
            documentStore.cache.remove(d);
            documentStore.synchroDao.upsert(d, documentStore.syncType, action);
            boolean deleted = documentStore.deleteDocument(d);
            if (deleted) {
                service.deleteDocument(d, expungeSync);
                service.onDocumentAction(d, action, expungeSync);
            }
        }
    }
}
