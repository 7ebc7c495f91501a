/*
 * Reacts to a user cancelling sync. Every stored file queued for UPLOAD that is a BOOK, and whose
 * book still exists locally, is scheduled for DELETE_EVERYWHERE_WITH_DEPS. The last update count
 * is then reset to the sync store's current version for the account. The exception field is not
 * read.
 */
package app.sync.error2;

import android.util.Log;

import app.cache.store.DocumentSynchroDao;
import app.document.service.GenericDocumentService2;
import app.sync.model2.SyncBook;
import app.sync.service.SyncManager;
import app.sync2.SynchroComponents;
import app.synchro.entity.StoredFile;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;

import java.util.Collections;
import java.util.Iterator;

public class SyncCancellationTask extends ExceptionTask {

    public final SynchroComponents<BookInfos, SyncBook> bookService;

    public SyncCancellationTask(SyncManager context) {
        super(context);
        this.bookService = context.bookServices;
    }

    @Override
    public void execute() throws Exception {
        Log.w("SyncCancellationTask", "Cancelled by user");
        // The lookup goes through the book services' document store, so only book documents are
        // resolved below.
        Iterator<StoredFile> it = ((DocumentSynchroDao) ((GenericDocumentService2) this.bookService.documentService).documentStore).findStoredFiles(SynchroAction.UPLOAD).iterator();
        while (it.hasNext()) {
            StoredFile next = it.next();
            // Stored files of any other cloud file type are left queued as they are.
            if (next.type == CloudFileType.BOOK) {
                BookInfos book = (BookInfos) ((GenericDocumentService2) this.bookService.documentService).getDocumentByUuid(next.documentUuid);
                // A stored file whose document uuid no longer matches a book is skipped without
                // cleanup.
                if (book != null) {
                    StringHelpers.logBuilder(StringHelpers.newBuilder("remove from cloud - book[").append(book.title).append(", ").append(book.md5).append("]: "), book.url, "SyncCancellationTask");
                    ((GenericDocumentService2) this.bookService.documentService).scheduleAction(Collections.singleton(book), SynchroAction.DELETE_EVERYWHERE_WITH_DEPS);
                }
            }
        }
        // Runs after the loop, even if nothing was scheduled. The token then matches the version
        // already held in the sync store.
        this.settings.tokenDao.setLastUpdateCount(this.syncStore.getVersion(this.accountUuid));
    }

    @Override
    public String getName() {
        return "SyncCancellationTask";
    }
}
