/*
 * Imports chosen file items into the library in batches and reports progress through an RxJava
 * emitter and a horizontal progress dialog. addBooks splits the items and runs each batch through
 * AddBooksJob inside a transaction, where addBooksBatch imports local files, starts downloads for
 * remote ones and emits ImportProgress snapshots; consumers in this package feed those back into
 * updateProgress, onImportComplete or onImportError. processedBooks and lastUpdateTime are shared
 * by all batches of one run, and progressDialog is created by setupProgressDialog and cleared when
 * the import completes or fails. Cancelling the dialog calls start(), and each batch loop stops
 * once isStarted() is true. finishImport reports the outcome only if at least one item was
 * processed.
 */
package app.library.bookimport;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import app.sync.account.AccountSession;
import app.eula.AppUtils;
import app.documents.tasks.BookImporter;
import app.documents.tasks.BookRequest;
import app.documents.tasks.BookSyncLauncher;
import app.documents.tasks.CreateBookInfosParams;
import app.documents.tasks.ImportOptionsCallback;
import app.documents.tasks.StartableTask;
import app.reader.request.AppEnvironment;
import app.explorer.filesystem.DropboxFileItem;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.ui.util.ViewUtils2;
import app.core.drm.DownloadProgressListener;
import app.drm.download.DownloadBookTask;
import app.widget.dialog.HorizontalProgressDialog;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmFulfillmentProgress;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.api.ProgressBroadCastReceiver;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BookImportTask extends StartableTask {
    public final ImportCallback addBooksForSyncListener;
    public final ImportCompletionListener addBooksListener;
    /**
     * Total reported in every ImportProgress, the divisor in updateProgress and the number shown
     * in the dialog title; it is not checked against the items passed to addBooks.
     */
    public final int count;
    /**
     * When true, finishImport also calls notifyDoSync after reporting the result.
     */
    public final boolean doSync;
    /**
     * Time of the last progress emission in milliseconds, reset by addBooks and by each throttled
     * emission in addBooksBatch.
     */
    public long lastUpdateTime;
    public final BookImporter libraryImporter;
    /**
     * Counts items handled across all batches of a run, including local files whose import threw;
     * addBooks resets it to 0.
     */
    public int processedBooks;
    /**
     * Null before setupProgressDialog and again after completion or error, so progress events
     * arriving then are dropped by updateProgress.
     */
    public HorizontalProgressDialog progressDialog;
    /**
     * Chooses the batch size in addBooks and is passed to createBookInfosFromBook for each local
     * file.
     */
    public final boolean saveCovers;

    /**
     * Download listener registered before each remote item is fetched; only onDrmError and
     * notifyProgress2 act, the other callbacks are empty.
     */
    public class ImportTaskListener implements DownloadProgressListener {
        public final Context context;
        public final io.reactivex.rxjava3.core.ObservableEmitter<ImportProgress> emitter;

        public ImportTaskListener(io.reactivex.rxjava3.core.ObservableEmitter emitter, Context context) {
            this.emitter = emitter;
            this.context = context;
        }

        @Override
        public void onFinishedWithoutFile() {
        }

        @Override
        public void onCancelFinished() {
        }

        @Override
        public void onFileDownloaded(String bookFilePath) {
        }

        @Override
        public void onDownloadStarting(String fileUri) {
        }

        @Override
        public void onDownloadFinished() {
        }

        @Override
        public void onProcessStarted() {
        }

        @Override
        public void onFulfillmentStarting() {
        }

        @Override
        public void onProcessEnded() {
        }

        @Override
        public void notifyError2(DRMErrorType error, String title, String message) {
            String errorMessage = "error: " + error;
        }

        @Override
        public void onDrmError(String bookFile, String mimetype, String message) {
            // Shows the message in a dialog titled downloading_error; processedBooks and the
            // emitter are left unchanged.
            AppUtils.Helpers.createDialogBuilder(this.context).setTitle(R.string.downloading_error).setMessage(message).show();
        }

        @Override
        public void notifyProgress2(int currentProgress, int totalProgress, DrmFulfillmentProgress progress) {
            io.reactivex.rxjava3.core.ObservableEmitter<ImportProgress> emitter = this.emitter;
            BookImportTask bookImportTask = BookImportTask.this;
            // Emits the download's current progress as downloadedPortion, paired with the items
            // processed so far; totalProgress is not used, and this path is not throttled by
            // lastUpdateTime.
            emitter.onNext(new ImportProgress(bookImportTask.processedBooks, bookImportTask.count, currentProgress));
        }
    }

    /**
     * Immutable progress snapshot; downloadedPortion is 0 when emitted after a processed item and
     * carries the download progress when emitted by ImportTaskListener.
     */
    public static final class ImportProgress {
        public final int processedBooks;
        public final int totalBooks;
        public final int downloadedPortion;

        public ImportProgress(int processedBooks, int totalBooks, int downloadedPortion) {
            this.processedBooks = processedBooks;
            this.totalBooks = totalBooks;
            this.downloadedPortion = downloadedPortion;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Progress{nbProcessedBooks=");
            sb.append(this.processedBooks);
            sb.append(", nbTotalBooks=");
            sb.append(this.totalBooks);
            sb.append(", downloadedBookPortion=");
            sb.append(this.downloadedPortion);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Marker type; addBooksBatch requires the instance to be an ImportOptionsCallback.
     */
    public interface ImportCallback {
    }

    /**
     * Marker type; finishImport requires the instance to be an ImportSelectionListener.
     */
    public interface ImportCompletionListener {
    }

    public BookImportTask(BookImporter libraryImporter, ImportCompletionListener addBooksListener, ImportCallback addBooksForSyncListener, int count, boolean saveCovers, boolean doSync) {
        this.libraryImporter = libraryImporter;
        this.addBooksListener = addBooksListener;
        this.addBooksForSyncListener = addBooksForSyncListener;
        this.count = count;
        this.saveCovers = saveCovers;
        this.doSync = doSync;
    }

    /**
     * Same cleanup as onImportComplete: the dialog is dismissed and cleared, the error is logged,
     * then finishImport reports whatever was processed as not successful.
     */
    static void onImportError(BookImportTask bookImportTask, MnoActivity mnoActivity, Throwable error) {
        Log.e("AddBooksTask", "import failed", error);
        AppUtils.Helpers.dismissDialog(mnoActivity, bookImportTask.progressDialog);
        bookImportTask.progressDialog = null;
        bookImportTask.finishImport(false);
    }

    /**
     * Batches hold 5 items when covers are saved and 10 otherwise, since cover saving makes each
     * item heavier. The emitter's onComplete() is called once, after the last batch.
     */
    void addBooks(Collection collection, MnoActivity mnoActivity, io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        // Resetting here makes progress count from zero for this run and delays the first emission
        // until 500 ms after the start.
        this.processedBooks = 0;
        this.lastUpdateTime = System.currentTimeMillis();
        // Books are added in batches, each batch in its own transaction
        Iterator batches = ((ArrayList<List>) AppUtils.Helpers.partitionList(collection, this.saveCovers ? 5 : 10)).iterator();
        // Example: 12 items with saveCovers true give batches of 5, 5 and 2, each run by its own
        // AddBooksJob.
        while (batches.hasNext()) {
            List list = (List) batches.next();
            ((app.database.SqliteTemplate) this.libraryImporter.transactionManager).runInTransaction(new AddBooksJob(this, list, emitter, mnoActivity));
        }
        // An exception thrown out of a batch skips this call; Observable.create then delivers it
        // as an error, which ImportErrorHandler passes to onImportError.
        emitter.onComplete();
    }

    /**
     * Normal-completion counterpart of onImportError: the dialog is cleared the same way, but
     * success is reported through finishImport().
     */
    void onImportComplete(MnoActivity mnoActivity) {
        AppUtils.Helpers.dismissDialog(mnoActivity, this.progressDialog);
        this.progressDialog = null;
        finishImport();
    }

    /**
     * A missing parent counts as an empty path. Items are ordered by parent path first; only ties
     * fall back to the items' own paths, both passed through Strings.nullToEmpty.
     */
    static int compareByPath(FileSystemItem fileSystemItem, FileSystemItem fileSystemItem2) {
        FileSystemItem parent = fileSystemItem.getParent();
        FileSystemItem parent2 = fileSystemItem2.getParent();
        String otherParentPath = "";
        String parentPath = parent != null ? com.google.common.base.Strings.nullToEmpty(parent.getPath()) : otherParentPath;
        if (parent2 != null) {
            otherParentPath = com.google.common.base.Strings.nullToEmpty(parent2.getPath());
        }
        // Example: /a/z.epub sorts before /b/a.epub because the parents /a and /b differ; two
        // files both in /a fall through to comparing their full paths.
        int result = org.apache.commons.lang3.StringUtils.compare(parentPath, otherParentPath);
        return result == 0 ? org.apache.commons.lang3.StringUtils.compare(com.google.common.base.Strings.nullToEmpty(fileSystemItem.getPath()), com.google.common.base.Strings.nullToEmpty(fileSystemItem2.getPath())) : result;
    }

    /**
     * Public entry that reports success; onRun uses it as well.
     */
    public final void finishImport() {
        finishImport(true);
    }

    private void finishImport(boolean success) {
        // With zero processed items nothing is reported, so the listener is not called at all.
        if (this.processedBooks > 0) {
            ((ImportSelectionListener) this.addBooksListener).listener.onImportFinished(success);
            if (this.doSync) {
                ((ImportSelectionListener) this.addBooksListener).listener.notifyDoSync();
            }
        }
    }

    @Override
    public void onRun() {
        // Reports success through finishImport() without touching the progress dialog.
        finishImport();
    }

    /**
     * Runs inside the batch's transaction. Every item is counted in processedBooks whether it was
     * downloaded, imported or failed, and only locally created BookInfos reach arrayList, so the
     * account update below covers local files only.
     */
    void addBooksBatch(List list, io.reactivex.rxjava3.core.ObservableEmitter emitter, MnoActivity mnoActivity) {
        ArrayList<BookInfos> arrayList = new ArrayList<>();
        Iterator items = list.iterator();
        while (items.hasNext()) {
            FileSystemItem fileSystemItem = (FileSystemItem) items.next();
            // Remote items are downloaded, local files are imported directly
            if (fileSystemItem.isSelectable()) {
                DropboxFileItem dropboxFileItem = (DropboxFileItem) fileSystemItem;
                dropboxFileItem.getPath();
                // Set before fetchLink and the download so that progress and DRM errors go to this
                // run's emitter and activity.
                ProgressBroadCastReceiver.setListener(new ImportTaskListener(emitter, mnoActivity));
                dropboxFileItem.fetchLink();
                BookRequest request = BookRequest.create(dropboxFileItem.link, Mimetypes.fromFilename(dropboxFileItem.getName()).mimetype);
                request.filename = dropboxFileItem.getName();
                // The result consumer is empty, so downloaded books are not added to this batch's
                // list.
                new DownloadBookTask(BookariApplication.instance, request, AppEnvironment.getInstance().getStorageDirectory()).fetchBookInfos(mnoActivity, (Consumer) Functions.emptyConsumer());
            } else {
                File file = ((LocalFileItem) fileSystemItem).file;
                try {
                    Log.i("AddBooksTask", "add book: " + fileSystemItem);
                    boolean saveCovers = this.saveCovers;
                    // DRM is marked unknown and the mimetype is detected from the file; the last
                    // two parameters are left null.
                    CreateBookInfosParams createBookInfosParams = new CreateBookInfosParams(file, DRM.UNKNOWN, this.libraryImporter.detectMimetype(file), null, null);
                    arrayList.add(this.libraryImporter.createBookInfosFromBook(createBookInfosParams, saveCovers));
                } catch (Exception e) {
                    // A failing file is logged and skipped; the loop continues with the next item.
                    Log.e("AddBooksTask", e.getMessage(), e);
                }
            }
            this.processedBooks++;
            // Progress is reported at most every 500 ms
            if (System.currentTimeMillis() - this.lastUpdateTime > 500L) {
                // Example: items finished 200 ms and 450 ms after the last update emit nothing;
                // one at 520 ms emits and restarts the window. downloadedPortion is always 0 on
                // this path.
                emitter.onNext(new ImportProgress(this.processedBooks, this.count, 0));
                this.lastUpdateTime = System.currentTimeMillis();
            }
            // Checked after the item is counted, so the item in hand is always finished; breaking
            // ends this batch, and the account update below still runs for what was created.
            if (isStarted()) {
                break;
            }
        }
        // addBooksForSyncListener must be an ImportOptionsCallback. Its saveCovers flag, not this
        // task's, decides whether this batch's BookInfos are given the session's account and written
        // back.
        ImportOptionsCallback importOptionsCallback = (ImportOptionsCallback) this.addBooksForSyncListener;
        BookSyncLauncher bookSyncLauncher = importOptionsCallback.importer;
        boolean callbackSaveCovers = importOptionsCallback.saveCovers;
        if (callbackSaveCovers) {
            Iterator<BookInfos> books = arrayList.iterator();
            while (books.hasNext()) {
                books.next().accountUuid = AccountSession.INSTANCE.accountId;
            }
            // Each created book is written separately through the book DAO, inside this batch's
            // transaction.
            for (BookInfos book : arrayList) {
                bookSyncLauncher.activity.application.libraryManager.bookDao.updateDocument(book);
            }
        }
    }

    /**
     * Runs for each emitted ImportProgress; a null dialog means setup has not happened or the
     * import has already ended, and the event is ignored.
     */
    static void updateProgress(BookImportTask bookImportTask, ImportProgress importProgress) {
        HorizontalProgressDialog dialog = bookImportTask.progressDialog;
        if (dialog != null) {
            // Overall percent is (processed*100 + downloadedPortion) / total; e.g. 2 of 4 items
            // done with a download at 50 gives (200+50)/4 = 62. totalBooks must be nonzero.
            dialog.setProgress(((importProgress.processedBooks * 100) + importProgress.downloadedPortion) / importProgress.totalBooks);
            HorizontalProgressDialog dialog2 = bookImportTask.progressDialog;
            int downloadedPortion = importProgress.downloadedPortion;
            ProgressBar progressBar = dialog2.secondaryProgressBar;
            // Without a secondary bar view the value is stored in the dialog's field instead of
            // applied.
            if (progressBar != null) {
                progressBar.setSecondaryProgress(downloadedPortion);
                dialog2.refreshProgress();
            } else {
                dialog2.secondaryProgress = downloadedPortion;
            }
            HorizontalProgressDialog dialog3 = bookImportTask.progressDialog;
            // Secondary progress widgets show only while a download reports progress above 0, so
            // progress emitted after a processed item hides them.
            boolean visible = importProgress.downloadedPortion > 0;
            ViewUtils2.setVisibilityFlag(dialog3.secondaryProgressBar, visible);
            ViewUtils2.setVisibilityFlag(dialog3.secondaryProgressNumber, visible);
            ViewUtils2.setVisibilityFlag(dialog3.secondaryProgressPercent, visible);
            String progressMessage = "progress: " + importProgress;
        }
    }

    /**
     * Builds and shows the progress dialog; its 0 to 100 scale matches the percentage computed in
     * updateProgress.
     */
    static void setupProgressDialog(BookImportTask bookImportTask, MnoActivity mnoActivity) {
        bookImportTask.progressDialog = new HorizontalProgressDialog(mnoActivity);
        int titleRes = R.string.adding_book;
        int count = bookImportTask.count;
        // Example: count 1 uses adding_book and count 3 uses adding_books; both receive the count
        // as format argument.
        if (count != 1) {
            titleRes = R.string.adding_books;
        }
        bookImportTask.progressDialog.setTitle(mnoActivity.getString(titleRes, new Object[]{Integer.valueOf(count)}));
        HorizontalProgressDialog dialog = bookImportTask.progressDialog;
        ProgressBar progressBar = dialog.progressBar;
        // When the dialog has no progressBar, the indeterminate flag here and the max below are
        // stored in fields instead.
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        } else {
            dialog.indeterminate = false;
        }
        bookImportTask.progressDialog.setCancelable(true);
        // Cancelling calls start() through ImportCancelListener, which makes addBooksBatch stop
        // after its current item.
        bookImportTask.progressDialog.setOnCancelListener(new ImportCancelListener(bookImportTask));
        bookImportTask.progressDialog.setProgress(0);
        HorizontalProgressDialog dialog2 = bookImportTask.progressDialog;
        ProgressBar progressBar2 = dialog2.progressBar;
        if (progressBar2 != null) {
            progressBar2.setMax(100);
            dialog2.refreshProgress();
        } else {
            dialog2.max = 100;
        }
        AppUtils.Helpers.showDialogOnUi(mnoActivity, bookImportTask.progressDialog, false);
    }
}
