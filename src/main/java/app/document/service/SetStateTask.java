/*
 * Executable task that sets one SynchroState on a batch of documents through the service, leaving
 * documents already in SYNC untouched.
 */
package app.document.service;

import app.library.document.DocumentApi;
import app.query.Executable;

import com.hw.cookie.synchro.model.SynchroState;

import java.util.Collection;

public final class SetStateTask implements Executable {

    private final GenericDocumentService2 service;
    private final Collection documents;
    private final SynchroState state;

    public SetStateTask(final GenericDocumentService2 service, final Collection documents, final SynchroState state) {
        this.service = service;
        this.documents = documents;
        this.state = state;
    }

    @Override
    public final void execute() {
        setState(service, documents, state);
    }

    private void setState(final GenericDocumentService2 service, final Collection docs, final SynchroState state) {
        for (Object doc : docs) {
            DocumentApi document = (DocumentApi) doc;
            // The comparison is by enum identity. With a target of LOCAL, a document in SYNC stays
            // SYNC while every other document is set to LOCAL.
            if (document.getSynchroState() != SynchroState.SYNC) {
                service.setSynchroState(document, state);
            }
        }
    }
}
