/*
 * Sync handler for annotations: it matches incoming annotation records to local ones, copies
 * remote state onto them and builds outgoing records. A note's book is carried remotely as a book
 * uuid and locally as a book id in pageIndex, and applyDocumentId converts the uuid to the id
 * through bookProvider. Position annotations are found per book, and other kinds by comparing
 * content type, kind and start position.
 */
package app.cloud.sync3;

import app.sync.model2.SyncAnnotation;
import app.sync.model2.SyncRecord;
import app.annotation.AnnotationServiceImpl;
import app.library.document.DocumentApi;
import app.document.service.GenericDocumentService2;
import app.document.service.ServiceBase;
import app.cache.store.DocumentSynchroDao;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.List;

import util.RangeComparator;

public class AnnotationSyncService extends DocumentHandler {

    public final ServiceBase<BookInfos> bookProvider;
    public final AnnotationServiceImpl documentService;
    public final ReaderSDK defaultReaderSDK;

    public AnnotationSyncService(AnnotationServiceImpl documentService, ServiceBase<BookInfos> bookProvider, ReaderSDK defaultReaderSDK) {
        super(documentService);
        this.documentService = documentService;
        this.bookProvider = bookProvider;
        this.defaultReaderSDK = defaultReaderSDK;
    }

    //region overrides

    @Override public SynchroType getSynchroType() {
        return SynchroType.ANNOTATION;
    }

    @Override public void applyChanges(SynchroEntity note, SyncRecord syncDocument) {
        Annotation document = (Annotation) note;
        SyncAnnotation syncAnnotation = (SyncAnnotation) syncDocument;
        // Sets the state to REMOTE before mapping the record's book uuid to a local id.
        document.syncState = SynchroState.REMOTE;
        applyDocumentId(document, syncAnnotation);
    }

    @Override public void onChangesApplied(SynchroEntity syncDocument, SyncRecord syncObject) {
        applyDocumentId((Annotation) syncDocument, (SyncAnnotation) syncObject);
    }

    @Override public SyncRecord createSyncObject(SynchroEntity annotation, SynchroAction action) {
        Annotation note = (Annotation) annotation;
        // pageIndex holds the local book id, so the book is looked up by id; an unknown book
        // passes null instead of shouldStop().
        final SynchroEntity book = bookProvider.findById(note.pageIndex);
        return SyncAnnotation.fromAnnotation(note, book == null ? null : book.shouldStop());
    }

    /**
     * Same steps as the SynchroEntity overload, for callers that hold the note as a DocumentApi.
     */
    public void applyChanges(DocumentApi note, SyncRecord syncDocument) {
        Annotation document = (Annotation) note;
        SyncAnnotation syncAnnotation = (SyncAnnotation) syncDocument;
        document.syncState = SynchroState.REMOTE;
        applyDocumentId(document, syncAnnotation);
    }

    @Override
    public DocumentApi findLocalDocument(SyncRecord syncObject) {
        SyncAnnotation syncAnnotation = (SyncAnnotation) syncObject;
        if (syncAnnotation.kind != AnnotationKind.POSITION) {
            // Requires the service to be a GenericDocumentService2 whose store is a
            // DocumentSynchroDao; only annotations changed since the record's creation time are
            // candidates.
            List<Annotation> candidates = (List<Annotation>) ((DocumentSynchroDao) ((GenericDocumentService2) documentService).documentStore)
                    .loadChangedSince(syncAnnotation.creation);
            for (Annotation a : candidates) {
                // The first candidate wins when content type and kind match, the starts are
                // similar, and its uuid is unset or equal: local uuid 5 with remote 5 matches,
                // while 7 with remote 5 is skipped.
                if (a != null
                        && !(a.hasUuid() && a.uuid.intValue() != syncAnnotation.uuid)
                        && a.getContentType() == syncAnnotation.contentType
                        && a.kind == syncAnnotation.kind
                        && RangeComparator.isSimilar(a.startPosition, syncAnnotation.start)) {
                    return a;
                }
            }
            return null;
        }

        BookInfos book = bookProvider.findByUuid(syncAnnotation.bookUuid);
        if (book != null) {
            // Position annotations are per book: the book's reader SDK is used unless it is
            // UNKNOWN, in which case the default one is used, and the annotation is fetched or
            // created.
            ReaderSDK readerSDK = book.readerSdk != ReaderSDK.UNKNOWN ? book.readerSdk : defaultReaderSDK;
            return documentService.getOrCreateAnnotation(book, readerSDK);
        }

        return null;
    }
    //endregion

    public final void applyDocumentId(Annotation note, SyncAnnotation syncAnnotation) {
        // A null or 0 book uuid means no book, so the note's book (kept in pageIndex, the field
        // the note table stores) is cleared rather than looked up.
        Integer bookUuid = syncAnnotation.bookUuid;
        if (bookUuid != null && bookUuid != 0) {
            note.pageIndex = bookProvider.getIdForUuid(bookUuid);
        } else {
            note.pageIndex = null;
        }
    }
}
