/*
 * Turns an Intent into the book the reader should open, and records why when no book can be
 * opened. fromIntent copies the extras into the immutable fields, then openBook picks a source
 * from the intent's URI. With no URI it uses the book held by BookFileManager. A "content" URI is
 * copied to a file and loaded, and a "book" URI is looked up by numeric id. Any other URI is
 * looked up by path, with an optional shortcut id as a fallback. Failures are left in openError
 * and fileNotFoundId. A found, available book gets its format detected and goes to
 * BookInfosUpdater before it is stored in bookInfos.
 */
package app.reader.callbacks;

import timber.log.Timber;

import android.content.Intent;
import android.net.Uri;

import app.eula.BookFileManager;
import app.eula.AppUtils;

import com.google.common.collect.ImmutableMap;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.exceptions.BookInfosMissingInIntentException;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.reader.OpenError;

public class BookOpenCommand {
    public final BookariApplication app;
    public final Uri bookUri;
    public final String location;
    public final int annotationOwnerId;
    public final String history;
    /**
     * Null until openBook assigns it, and fromIntent throws if it is still null afterwards.
     */
    public BookInfos bookInfos;
    public final boolean reload;
    public Intent intent;
    public OpenError openError;
    /**
     * Set to Other for "content" URIs and for any other URI that is not a "book" URI; stays null
     * for "book" URIs and for intents with no URI.
     */
    public MnoActivityType bookActivityOrigin;
    /**
     * Holds the id of the last book that was found in the database but had no usable file; only
     * findBookById sets it.
     */
    public int fileNotFoundId;

    public BookOpenCommand(Uri bookUri, String location, int annotationOwnerId, String history, boolean reload) {
        // The application singleton is read here, so it must exist before any command is built;
        // its library manager, importer and content resolver serve the lookups in openBook.
        this.app = BookariApplication.instance;
        this.bookUri = bookUri;
        this.location = location;
        this.annotationOwnerId = annotationOwnerId;
        this.history = history;
        this.reload = reload;
    }

    public static BookOpenCommand fromIntent(Intent intent) throws BookInfosMissingInIntentException {
        // A missing history extra becomes "{}", a missing owner id becomes 0 and a missing reload
        // flag becomes false.
        String stringExtra = intent.getStringExtra("HISTORY");
        BookOpenCommand bookOpenCommand = new BookOpenCommand(
                intent.getData(),
                intent.getStringExtra("LOCATION"),
                intent.getIntExtra("ANNOTATION_OWNER_ID", 0),
                stringExtra == null ? "{}" : stringExtra,
                intent.getBooleanExtra("RELOAD", false));
        // openBook may throw itself when it records MissingUri; otherwise a null result is turned
        // into the same exception here.
        bookOpenCommand.openBook(intent);
        if (bookOpenCommand.bookInfos == null) {
            throw new BookInfosMissingInIntentException(intent, bookOpenCommand);
        }
        return bookOpenCommand;
    }

    /**
     * Returns the database record for id only when isBookAvailable accepts it. A record without a
     * usable file is replaced by null and recorded as FileNotFound with its id. An id with no
     * record returns null and leaves openError untouched.
     */
    public final BookInfos findBookById(int id) {
        BookInfos bookInfos = (BookInfos) this.app.libraryManager.bookDao.findById(id);
        if (bookInfos != null && !isBookAvailable(bookInfos)) {
            Timber.w("Failed to find book " + bookInfos.getTitle(), new Object[0]);
            this.openError = OpenError.FileNotFound;
            this.fileNotFoundId = id;
            Timber.d("setting book to null ");
            bookInfos = null;
        }
        if (bookInfos != null) {
            Timber.d("Found book by ID, Book id: " + bookInfos.documentId + ", filename: " + bookInfos.fileName + ", " + bookInfos.filepath + ", Last read page: " + bookInfos.currentPage, new Object[0]);
        }
        return bookInfos;
    }

    /**
     * openError is reset on each call, so an earlier failure does not carry into a reload. An
     * intent with no URI opens the BookFileManager book; extraction is tried only when it holds none.
     */
    public void openBook(Intent intent) throws BookInfosMissingInIntentException {
        this.intent = intent;
        this.openError = OpenError.None;
        String bookFileName = BookFileManager.bookFileName;
        BookInfos book = intent.getData() == null ? BookFileManager.getInstance().bookInfos : null;
        if (book == null && intent.getData() == null) {
            BookFileManager.getInstance().openOrExtractBook();
            book = BookFileManager.getInstance().bookInfos;
        }
        // Returning here leaves bookInfos unassigned, so a command built by fromIntent still holds
        // null and fromIntent then throws.
        if (book == null && intent.getData() == null) {
            AppUtils.Helpers.reportThrowableWithExtras(new Exception("No bookInfos to open"), ImmutableMap.<String, String>builder().put("intent", String.valueOf(intent)).build());
            return;
        }
        if (book == null) {
            Uri uri = intent.getData();
            if (uri == null) {
                this.openError = OpenError.MissingUri;
                throw new BookInfosMissingInIntentException(intent, this);
            }
            Timber.d("Open bookInfos " + uri, new Object[0]);
            // A content URI is copied to a local file and loadBookInfos reads that file; any
            // failure during the copy or the load leaves book null while openError stays None.
            if (hasScheme("content", intent)) {
                Timber.d("Open book, bookActivityOrigin = OTHER");
                this.bookActivityOrigin = MnoActivityType.Other;
                try {
                    book = this.app.loadBookInfos(AppUtils.Helpers.copyUriToFile(this.app.getContentResolver(), uri));
                } catch (Exception e) {
                    Timber.w("Failed to get contents: ", e);
                    book = null;
                }
            } else if (hasScheme("book", intent)) {
                String bookId = uri.toString().replace("book://", "");
                Timber.d("Open book, BookInfosCursor.SCHEME_BOOK, bookId: " + bookId);
                try {
                    book = findBookById(Integer.parseInt(bookId));
                } catch (NumberFormatException e) {
                    Timber.w("Unable to open " + bookId, new Object[0]);
                    this.openError = OpenError.InvalidBookId;
                }
            } else {
                this.bookActivityOrigin = MnoActivityType.Other;
                String path = uri.getPath();
                // -1 stands for no shortcut id and turns off the id fallback below.
                Integer shortcutBookId = intent.getIntExtra("SHORTCUT_BOOK_ID_EXTRA", -1);
                Timber.d("Opening book through shortcut, BOOK ID: " + shortcutBookId + ", FILE PATH: " + path);
                if (book == null) {
                    book = this.app.libraryManager.bookDao.getBookByPath(uri.getPath());
                }
                if (book != null && !isBookAvailable(book)) {
                    Timber.w("Opening book through shortcut, found book by FILENAME, but no file available: " + book.documentId + ", filename: " + book.fileName + ", " + book.filepath + "Last read page: " + book.currentPage);
                }
                // The shortcut id is tried when the path lookup finds nothing or finds a book
                // without a usable file. With no shortcut id, an unavailable book found by path is
                // kept and reaches bookInfos without the update step.
                if (book != null && isBookAvailable(book)) {
                    Timber.w("Opening book through shortcut, found book by FILENAME, Book id: " + book.documentId + ", filename: " + book.fileName + ", " + book.filepath + "Last read page: " + book.currentPage);
                } else if (shortcutBookId.intValue() != -1) {
                    Timber.w("Opening book through shortcut, failed to find book by FILENAME, trying by id from intent");
                    book = findBookById(shortcutBookId);
                }
            }
        }
        if (book != null) {
            Timber.d("--> Book id: " + book.documentId + "Last read page: " + book.currentPage, new Object[0]);
            // Only available books with no capture are updated; a missing format is first detected
            // from the file, and formatDetected records whether that detection ran.
            if (book.capture == null && isBookAvailable(book)) {
                boolean formatDetected = false;
                if (book.getFormat() == null) {
                    String format = this.app.bookImporter.detectMimetype(book.getFile());
                    book.setMetadataValue(TypeMetadata.FORMAT, format);
                    formatDetected = true;
                }
                AppUtils.Helpers.runAndWait(new BookInfosUpdater(this, book, formatDetected));
            }
        }
        // Assigned even when null, which replaces any book left by an earlier call.
        this.bookInfos = book;
    }

    public final boolean hasScheme(String scheme, Intent intent) {
        return intent.getScheme() != null && intent.getScheme().equals(scheme);
    }

    /**
     * A book counts as available when it is URMS-protected and has a key, when its file exists, or
     * otherwise when its sync state reports notLocal.
     */
    public final boolean isBookAvailable(BookInfos book) {
        if (book.getDrm() == DRM.URMS && book.drmKey != null) {
            return true;
        }
        if (book.exists()) {
            return true;
        }
        this.app.getBookCollection();
        return book.getSynchroState().notLocal();
    }

    @Override // java.lang.Object
    public String toString() {
        // Prints every field except app and intent.
        StringBuilder builder = new StringBuilder("BookOpenCommand{bookUri='");
        builder.append(this.bookUri);
        builder.append('\'');
        builder.append(", location='");
        builder.append(this.location);
        builder.append('\'');
        builder.append(", annotationOwnerId=");
        builder.append(this.annotationOwnerId);
        builder.append(", history='");
        builder.append(this.history);
        builder.append('\'');
        builder.append(", bookInfos=");
        builder.append(this.bookInfos);
        builder.append(", reload=");
        builder.append(this.reload);
        builder.append(", openError=");
        builder.append(this.openError);
        builder.append(", bookActivityOrigin=");
        builder.append(this.bookActivityOrigin);
        builder.append(", fileNotFoundId=");
        builder.append(this.fileNotFoundId);
        builder.append('}');
        return builder.toString();
    }
}
