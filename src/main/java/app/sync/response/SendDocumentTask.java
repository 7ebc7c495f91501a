/*
 * Sends pending document synchros of the document type in SynchroComponents. processObject picks
 * which local documents go into the parallel upload lists. onSendFinished then marks documents
 * still pending as synced, unless a stored file upload or download for them is in progress.
 */
package app.sync.response;

import app.cache.store.DocumentSynchroDao;
import app.cloud.sync3.SyncHandler;
import app.document.service.GenericDocumentService;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.library.document.DocumentApi;
import app.sync.model2.SyncDocumentBase;
import app.sync.service.SyncManager;
import app.sync2.SynchroComponents;
import app.synchro.entity.Synchro;
import app.synchro.entity.StoredFile;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SendDocumentTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends SendSynchronizableTask<T, T, SyncT> {
    public SendDocumentTask(SyncManager context, SynchroComponents<T, SyncT> services) {
        // Unlike the comment and discussion tasks, no account uuid is passed here.
        super(context, services.documentService, services.documentSync, services.documentStore, services.documentType);
    }

    @Override
    public void processObject(Synchro synchro, List<T> objects, List<SyncT> syncObjects) {
        // A synchro whose document has vanished is deleted rather than sent.
        DocumentApi document = ((GenericDocumentService2) this.documentService).getDocumentById(synchro.localId);
        if (document == null) {
            ((GenericDocumentService2) this.documentService).deleteSynchro(synchro);
            return;
        }
        if (document instanceof Annotation) {
            // An annotation is sent only if assignAccountId returns true. Otherwise it is skipped
            // and its synchro kept.
            if (!AppUtils.Helpers.assignAccountId((Annotation) document)) {
                return;
            }
        } else if (document instanceof BookInfos) {
            BookInfos book = (BookInfos) document;
            // A book is skipped if it has no md5, or if it neither exists nor has a license. For
            // example, a book with an md5 and a license whose file is missing is still sent.
            if ((!book.exists() && !book.hasLicense) || book.getMd5() == null) {
                return;
            }
        }
        // The object and its sync object are appended together, so their indexes stay aligned.
        objects.add((T) document);
        syncObjects.add((SyncT) ((SyncHandler) this.objectSyncService).createSyncObject(document, synchro.action));
    }

    @Override
    public String getName() {
        return StringHelpers.newBuilder("SendDocumentTask[").append(this.synchroType).append("]").toString();
    }

    @Override
    public void onSendFinished() {
        // Collects the ids of documents with stored files queued for UPLOAD or DOWNLOAD. Their
        // state must not be forced to SYNC while a transfer is pending.
        Collection<Integer> synchronizingDocuments = new HashSet<>(collectIds(((DocumentSynchroDao) ((GenericDocumentService2) this.documentService).documentStore).findStoredFiles(SynchroAction.UPLOAD)));
        synchronizingDocuments.addAll(collectIds(((DocumentSynchroDao) ((GenericDocumentService2) this.documentService).documentStore).findStoredFiles(SynchroAction.DOWNLOAD)));
        Iterator<T> it = ((GenericDocumentService2) this.documentService).getAllDocuments().iterator();
        while (it.hasNext()) {
            T document = it.next();
            // Because of short-circuiting, assignAccountId runs only for annotations. An
            // annotation for which it returns false stays PENDING_SYNC.
            if (document.getSynchroState() == SynchroState.PENDING_SYNC && (!(document instanceof Annotation) || AppUtils.Helpers.assignAccountId((Annotation) document))) {
                Integer id = document.getId();
                if (!synchronizingDocuments.contains(id)) {
                    // The state change is followed by prepareDocument on the same document.
                    document.setSynchroState(SynchroState.SYNC);
                    ((GenericDocumentService) this.documentService).prepareDocument(document);
                }
            }
        }
    }

    public final Collection<Integer> collectIds(Collection<StoredFile> storedFiles) {
        // A set removes duplicate document ids when several stored files point at one document.
        HashSet<Integer> ids = new HashSet<>();
        for (StoredFile storedFile : storedFiles) {
            ids.add(storedFile.documentId);
        }
        return ids;
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
