/*
 * Archives a session's documents. It first stamps each document with the current subscription's
 * account id. It then submits an ArchiveTask, built from the session's document service and the
 * documents, to that service's document store. The service must be a GenericDocumentService2 and
 * its store a SyncDaoBase, or the casts fail.
 */
package app.library.sync;

import app.cache.store.SyncDaoBase;
import app.cache.store.SyncListener;
import app.document.service.ArchiveTask;
import app.document.service.GenericDocumentService2;
import app.library.document.DocumentApi;

import java.util.Set;

public final class BookDeleteRunnable implements Runnable {
    public final SyncSession session;

    @Override // java.lang.Runnable
    public final void run() {
        SyncSession session = this.session;
        Set documents = session.documents;
        for (DocumentApi document : (Set<DocumentApi>) documents) {
            // The account id is stamped before the task is built, so the archived documents carry
            // the current account.
            document.setAccountUuid(session.serviceProvider.getReaderSettings().getSubscription().getAccountUuid());
        }
        GenericDocumentService2 documentService = (GenericDocumentService2) session.getDocumentService();
        SyncListener documentStore = documentService.documentStore;
        ArchiveTask task = new ArchiveTask(documentService, documents);
        ((SyncDaoBase) documentStore).submit(task);
    }

    public BookDeleteRunnable(SyncSession syncSession) {
        this.session = syncSession;
    }
}
