/*
 * Carries out a chosen delete action on a set of documents. It builds a DeleteTask from the
 * session's document service, the documents and the SynchroAction, and submits it to that
 * service's document store. The service must be a GenericDocumentService2 and its store a
 * SyncDaoBase for the casts to hold.
 */
package app.library.sync;

import app.cache.store.SyncDaoBase;
import app.cache.store.SyncListener;
import app.document.service.DeleteTask;
import app.document.service.GenericDocumentService2;

import com.hw.cookie.synchro.model.SynchroAction;

import java.util.Set;

public final class SyncActionRunnable implements Runnable {
    public final SyncSession session;
    public final Set documents;
    public final SynchroAction action;

    public SyncActionRunnable(SyncSession syncSession, Set set, SynchroAction synchroAction) {
        this.session = syncSession;
        this.documents = set;
        this.action = synchroAction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GenericDocumentService2 genericDocumentService2 = (GenericDocumentService2) this.session.getDocumentService();
        SyncListener syncListener = genericDocumentService2.documentStore;
        // The action decides the delete scope, everywhere or cloud only, as chosen in the
        // session's delete dialog.
        DeleteTask task = new DeleteTask(genericDocumentService2, this.documents, this.action, false);
        ((SyncDaoBase) syncListener).submit(task);
    }
}
