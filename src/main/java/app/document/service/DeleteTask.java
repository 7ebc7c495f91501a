/*
 * Executable task that deletes a batch of documents as a synchronization action, choosing the
 * handling for each document from the ordinal of its SynchroState. Ordinals 1 and 4 remove the
 * document through the service, using the delete mode that SynchroAction.getDeleteMode derives
 * from the action. Ordinals 2 and 3 drop the document's links and then either reset its
 * synchronization data or record the action and turn it back into a local document without a uuid.
 * Other ordinals are skipped.
 */
package app.document.service;

import app.cache.store.DocumentSynchroDao;
import app.library.document.DocumentApi;
import app.log.Logger;
import app.query.Executable;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.Collection;

public final class DeleteTask implements Executable {

    private final GenericDocumentService2 service;
    private final Collection documents;
    private final SynchroAction action;
    private final boolean expungeSync;

    public DeleteTask(final GenericDocumentService2 service, final Collection documents, final SynchroAction action, final boolean expungeSync) {
        this.service = service;
        this.documents = documents;
        this.action = action;
        this.expungeSync = expungeSync;
    }

    @Override
    public final void execute() {
        deleteFromCloud(service, documents, action, expungeSync);
    }

    private void deleteFromCloud(final GenericDocumentService2 service, final Collection docs, final SynchroAction action, final boolean expungeSync) {
        for (Object doc : docs) {
            DocumentApi document = (DocumentApi) doc;
            Logger.TREE.debug("deleteFromCloud: " + document);
            Logger.TREE.debug("deleteFromCloud action: " + action + ", expungeSync: " + expungeSync);
            // branches on the declaration position of the state in SynchroState
            switch (document.getSynchroState().ordinal()) {
                case 1:
                case 4:
                    service.removeDocument(document, SynchroAction.getDeleteMode(action), true);
                    break;
                case 2:
                case 3:
                    service.deleteLinksForDocument(document, action);
                    // expungeSync chooses between resetting the document's synchronization data in
                    // the store and keeping a pending record of the action.
                    if (expungeSync) {
                        ((DocumentSynchroDao) service.documentStore).reset(document);
                    } else {
                        DocumentSynchroDao documentStore = (DocumentSynchroDao) service.documentStore;
                        // The action is upserted under the store's syncType first. The state then
                        // becomes LOCAL and the uuid is cleared, and updateDocument persists both
                        // changes.
                        documentStore.synchroDao.upsert(document, documentStore.syncType, action);
                        document.setSynchroState(SynchroState.LOCAL);
                        document.setUuid(null);
                        documentStore.updateDocument(document);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
