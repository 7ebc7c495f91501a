/*
 * Binds the sync session to books. The LibraryDataManager's book store serves as both the
 * session's document service and the book service handed to BookSynchronizer. The reader
 * controller must be a LibraryDataManager for the cast to succeed.
 */
package app.library.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.annotation.BookInfosStore;
import app.document.service.GenericDocumentService;
import app.library.LibraryDataManager;
import app.reader3.ReaderController;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Set;

public class BookSyncSession extends SyncSession<BookInfos> {

    public final BookInfosStore bookService;

    public BookSyncSession(Set<BookInfos> set, ReaderController aServiceProvider, @NonNull MnoActivity mnoActivity, @Nullable Runnable runnable) {
        super(set, aServiceProvider, mnoActivity, runnable);
        this.bookService = ((LibraryDataManager) aServiceProvider).bookSynchronizer;
    }

    @Override
    public GenericDocumentService<BookInfos> getDocumentService() {
        return this.bookService;
    }

    @Override
    public BaseSynchronizer<BookInfos> createSynchronizer() {
        // The sort order fills the writable document service slot. Both trailing flags are true,
        // so when an activity exists the sync dialog is shown, and so is the dialog asking to move
        // books into the sync folder.
        return new BookSynchronizer(
                this.activity,
                this.afterActionRunnable,
                this.serviceProvider.getReaderSettings(),
                this.serviceProvider.getSortOrder(),
                this.bookService,
                true,
                true
        );
    }
}
