/*
 * Moves books that sit in the wrong folder and then syncs what could be handled. createObservable
 * classifies the misplaced books on the synchronizer and emits that single result; onSuccess
 * closes the progress dialog, removes the skipped books from the full collection and syncs the
 * rest, or shows a file-moving error toast when nothing is left.
 */
package app.library.sync;

import android.widget.Toast;

import app.book.open.DialogHost;
import app.sync.listener.SyncNotificationMessages;
import app.eula.AppUtils;
import app.ui.util.ProgressDialogTask;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.cloud.services.SyncNotification;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoveBooksTask extends ProgressDialogTask {

    public final BookSynchronizer task;
    public final List<BookInfos> wrongFolderBooks;
    public final Collection<BookInfos> books;

    public MoveBooksTask(BookSynchronizer task, List<BookInfos> wrongFolderBooks, Collection<BookInfos> books) {
        this.task = task;
        this.wrongFolderBooks = wrongFolderBooks;
        this.books = books;
    }

    @Override
    public io.reactivex.rxjava3.core.Observable<SyncResult> createObservable() {
        // The classification runs when createObservable is called, not on subscription, because
        // Observable.just takes an already computed value.
        SyncResult result = task.classifyBooksByFolder(wrongFolderBooks);
        return io.reactivex.rxjava3.core.Observable.just(result);
    }

    @Override
    public void onSuccess(Object result, DialogHost dialogAware) {
        SyncResult syncResult = (SyncResult)result;

        AppUtils.Helpers.dismissDialog(dialogAware, this.dialog);

        // Copying into a set leaves the caller's collection untouched and drops duplicates; e.g.
        // books {A,B,C} with skipped {B} syncs {A,C}.
        Set<BookInfos> booksToSync = new HashSet<>(books);
        booksToSync.removeAll(syncResult.skipped);
        if (!booksToSync.isEmpty()) {
            task.syncItems(booksToSync);
        }
        else {
            int message = SyncNotificationMessages.getMessageId(SyncNotification.ERROR_MOVING_FILE);
            Toast.makeText(dialogAware.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
