/*
 * Copies a remote SyncBook's uuid and revision onto the Document2 held by the
 * ProcessDocumentChunkTask, then tells the shared document SyncHandler that changes were applied.
 */
package app.sync.task;

import app.sync2.Callback2;
import app.sync2.SynchroComponents;
import app.cloud.sync3.SyncHandler;
import app.sync.model2.SyncBook;
import app.sync.model2.SyncDocumentBase;
import app.library.document.Document2;

import java.util.Objects;

public final class ApplyDocumentCallback implements Callback2 {
    public final ProcessDocumentChunkTask processor;
    public final SynchroComponents task;

    @Override
    public final void onResult(Object o) {
        SyncDocumentBase syncDocument = (SyncDocumentBase) o;
        Objects.requireNonNull(this.processor);
        SyncHandler documentSync = this.task.documentSync;
        Document2 bookInfos = this.processor.bookInfos;
        // Any result that is not a SyncBook fails here with ClassCastException before the local
        // document is changed.
        SyncBook syncBook = (SyncBook) syncDocument;
        Objects.requireNonNull(documentSync);
        bookInfos.setUuid(syncBook.getUuid());
        bookInfos.getRevision().value = syncBook.getRevision();
        // The handler is called after the uuid and revision are written, so it already sees the
        // remote identity; touch runs between the two handler calls.
        documentSync.onChangesApplied(bookInfos, syncBook);
        bookInfos.touch();
        documentSync.onAfterApply(bookInfos);
    }

    public ApplyDocumentCallback(ProcessDocumentChunkTask processor, SynchroComponents task) {
        super();
        this.processor = processor;
        this.task = task;
    }
}
