package app.explorer;

import app.book.open.DialogHost;
import app.documents.tasks.BookRequest;

import com.ixrovel.android.library.BookariApplication;

/**
 * Imports a book chosen in the explorer or handed to the app (a local file or a link), with the
 * import dialogs; callers set whether the book opens once imported.
 */
public class ExplorerDownloadTask extends AbstractBookImportDialog {
    public ExplorerDownloadTask(BookariApplication application, BookRequest bookRequest) {
        super(application, bookRequest, false);
    }

    /** Runs the import again once the licence is unlocked (a passphrase entered). */
    @Override
    public void openBook(DialogHost dialogHost) {
        fetchAndImport(dialogHost);
    }
}
