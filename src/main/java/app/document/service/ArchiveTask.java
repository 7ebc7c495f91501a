/*
 * Executable task that moves a batch of documents to the REMOTE synchronization state, choosing
 * the handling for each document from the ordinal of its current SynchroState. The constructor
 * only stores the service and the collection. The work runs when execute calls archive, which
 * casts each element to DocumentApi.
 */
package app.document.service;

import app.library.document.DocumentApi;
import app.log.Logger;
import app.query.Executable;

import com.hw.cookie.synchro.model.SynchroState;

import java.util.Collection;

public final class ArchiveTask implements Executable {
    private final GenericDocumentService2 genericDocumentService2;
    private final Collection documents;

    public ArchiveTask(final GenericDocumentService2 genericDocumentService2, final Collection documents) {
        this.genericDocumentService2 = genericDocumentService2;
        this.documents = documents;
    }

    @Override
    public final void execute() {
        archive(genericDocumentService2, documents);
    }

    /**
     * Ordinal 0 changes the state through the service and then reports the change. Ordinal 2 sets
     * the state on the document itself, saves it, and fires both the saved and the changed
     * notifications. Ordinal 3 is only logged, and any other ordinal leaves the document
     * untouched.
     */
    private void archive(final GenericDocumentService2 service, final Collection docs) {
        for (Object doc : docs) {
            // An element that is not a DocumentApi throws ClassCastException and ends the loop, so
            // documents earlier in the collection stay archived.
            DocumentApi document = (DocumentApi) doc;
            // branches on the declaration position of the state in SynchroState
            switch (document.getSynchroState().ordinal()) {
                case 0:
                    service.setSynchroState(document, SynchroState.REMOTE);
                    service.onDocumentChanged(document);
                    break;
                case 2:
                    document.setSynchroState(SynchroState.REMOTE);
                    service.saveDocument(document);
                    service.onDocumentSaved(document);
                    service.onDocumentChanged(document);
                    break;
                case 3:
                    Logger.TREE.debug("Cannot archive a document that is not fully synchronized");
                    break;
                default:
                    break;
            }
        }
    }
}
