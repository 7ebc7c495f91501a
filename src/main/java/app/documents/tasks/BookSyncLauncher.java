/*
 * Imports a set of files into the library in the background while a progress UI runs in the
 * activity. syncBooks builds one BookImportTask and posts its progress setup to the main thread.
 * It then runs AddBooksSubscriber on an IO thread, tied to the activity lifecycle, and delivers
 * progress, the error and completion back on the main thread.
 */
package app.documents.tasks;

import app.library.bookimport.AddBooksSubscriber;
import app.library.bookimport.BookImportTask;
import app.library.bookimport.ImportErrorHandler;
import app.library.bookimport.ImportFinishRunnable;
import app.library.bookimport.ImportProgressConsumer;
import app.library.bookimport.ImportProgressSetup;
import app.explorer.filesystem.FileSystemItem;

import com.ixrovel.android.library.activities.MnoActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collection;

public class BookSyncLauncher {
    public final MnoActivity activity;
    public final BookImportTask.ImportCompletionListener listener;

    public BookSyncLauncher(MnoActivity activity, BookImportTask.ImportCompletionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final void syncBooks(Collection<FileSystemItem> books, boolean withCover, boolean doSync) {
        // The callback keeps a reference to this launcher and to the doSync flag.
        ImportOptionsCallback importOptionsCallback = new ImportOptionsCallback(this, doSync);
        // The file count is fixed when the call is made, so the task knows its total before any
        // file is read.
        BookImportTask bookImportTask = new BookImportTask(this.activity.application.bookImporter, this.listener, importOptionsCallback, books.size(), withCover, doSync);
        MnoActivity mnoActivity = this.activity;
        // The progress setup is posted to the main thread before the import is subscribed.
        AndroidSchedulers.mainThread().scheduleDirect(new ImportProgressSetup(bookImportTask, mnoActivity));
        AddBooksSubscriber addBooksSubscriber = new AddBooksSubscriber(bookImportTask, books, mnoActivity);
        // The lifecycle binding ends the stream with the activity. Work runs on the IO scheduler,
        // and the progress, error and finish handlers all run on the main thread.
        io.reactivex.rxjava3.core.Observable.create(addBooksSubscriber).compose(mnoActivity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImportProgressConsumer(bookImportTask), new ImportErrorHandler(bookImportTask, mnoActivity), new ImportFinishRunnable(bookImportTask, mnoActivity));
    }
}
