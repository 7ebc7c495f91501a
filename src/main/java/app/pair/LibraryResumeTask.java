/*
 * Resume work for the library screen, with each stage recorded by a log entry. It copies the
 * thumbnail-title preference into the adapter and starts a one-time metadata move when the library
 * manager flags a migration. It also runs and clears any pending download action, and starts a
 * sync when the static library flag is set.
 */
package app.pair;

import app.documents.tasks.MoveMetadataTask;
import app.documents.tasks.DismissBatchDialogAction;
import app.documents.tasks.BatchActionController;
import app.documents.tasks.DismissOnErrorConsumer;
import app.documents.tasks.ProgressUpdateConsumer;
import app.documents.tasks.ShowUpdatingDialog;
import app.io.TtsLogEntry;
import app.library.LibraryDataManager;
import app.library.adapters.book.BookAdapter;
import app.library.adapters.book.DocumentAdapter;

import com.ixrovel.android.library.activities.LibraryActivity;

public final class LibraryResumeTask implements Runnable {
    public final LibraryActivity activity;

    public LibraryResumeTask(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LibraryActivity libraryActivity = this.activity;
        TtsLogEntry ttsLogEntry = new TtsLogEntry("LibraryActivity", "onResume");
        ttsLogEntry.step("super.onResume");
        // Defaults to true when the preference has never been stored.
        libraryActivity.multiSelectEnabled = libraryActivity.getPreferences3().getBoolean("showThumbnailTitle", true);
        ttsLogEntry.step("updatePreferences");
        DocumentAdapter documentAdapter = libraryActivity.listAdapter;
        if (documentAdapter != null) {
            // The cast assumes the list adapter is a BookAdapter; any other DocumentAdapter throws
            // ClassCastException.
            BookAdapter bookAdapter = (BookAdapter) documentAdapter;
            bookAdapter.showTitles = libraryActivity.multiSelectEnabled;
            bookAdapter.notifyDataSetChanged();
        }
        ttsLogEntry.step("applyPreferences");
        ttsLogEntry.step("refreshIfNeeded");
        ttsLogEntry.step("bookCoverLoader.onResume");
        LibraryDataManager dataManager = libraryActivity.application.libraryManager;
        if (dataManager.migratedToSynchro) {
            // The flag is cleared before the batch starts, so a later resume cannot start the
            // batch a second time.
            dataManager.migratedToSynchro = false;
            BatchActionController batchActionController = new BatchActionController(dataManager.bookSynchronizer.getAllDocuments(), () -> libraryActivity.notifyDataSetChanged());
            // The dialog is posted to the main thread, so it opens there whatever thread runs this
            // task.
            io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new ShowUpdatingDialog(batchActionController, libraryActivity));
            MoveMetadataTask callable = new MoveMetadataTask(batchActionController);
            io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.create(callable);
            // Bound until destroy: the flag is already cleared, so a pause must not stop the batch.
            observable = observable.compose(libraryActivity.bindUntilEvent(com.trello.rxlifecycle4.android.ActivityEvent.DESTROY));
            // The move runs on io, and progress, error and completion handlers run on the main
            // thread, where the dialog can be updated or closed.
            observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ProgressUpdateConsumer(batchActionController), new DismissOnErrorConsumer(batchActionController, libraryActivity), new DismissBatchDialogAction(batchActionController, libraryActivity));
        }
        ttsLogEntry.step("moveMetadataIfNeeded");
        Runnable runnable = libraryActivity.pendingDownloadAction;
        if (runnable != null) {
            runnable.run();
        }
        // Set to null after running, so the same action never runs again on a later resume.
        libraryActivity.pendingDownloadAction = null;
        ttsLogEntry.step("consumeDisplayRecentlyAddedCollectionRunnable");
        ttsLogEntry.finish();
        // The flag is static, so the first resume of any LibraryActivity after it is set starts
        // the sync and clears it for all instances.
        if (LibraryActivity.sLibraryFlag) {
            libraryActivity.synchronize();
            LibraryActivity.sLibraryFlag = false;
        }
    }
}
