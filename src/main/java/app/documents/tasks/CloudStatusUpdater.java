/*
 * Main-thread handler for each book entry that the cloud status worker emits. If the view holder
 * has since been reused for another book, it is queued again; in every case the holder's cloud
 * status view is hidden.
 */
package app.documents.tasks;

import android.widget.TextView;

import app.book.open.BookDocumentService;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.library.ui.adapters.BookViewHolder;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

public final class CloudStatusUpdater implements Consumer {
    public final RecentBooksManager.SynchroLoadTask synchroLoadTask;

    public CloudStatusUpdater(RecentBooksManager.SynchroLoadTask synchroLoadTask) {
        this.synchroLoadTask = synchroLoadTask;
    }

    @Override
    public final void accept(Object obj) {
        RecentBooksManager.SynchroLoadTask synchroLoadTask = this.synchroLoadTask;
        RecentBooksManager.BookEntry bookEntry = (RecentBooksManager.BookEntry) obj;
        Objects.requireNonNull(synchroLoadTask);
        BookViewHolder bookViewHolder = bookEntry.holder;
        // the holder was recycled for another book meanwhile
        if (bookViewHolder.book != bookEntry.book) {
            // The holder now shows a different book than when it was queued. touchBook moves it to
            // the front of the queue and starts a load if none is running.
            synchroLoadTask.owner.touchBook(bookViewHolder);
        }
        BookDocumentService bookDocumentService = synchroLoadTask.bookManager;
        TextView textView = bookViewHolder.cloudStatusView;
        ViewType viewType = ViewType.BIG_THUMBNAIL;
        Objects.requireNonNull(bookDocumentService);
        // Hidden whether or not the holder was requeued; requireNonNull above throws if the task
        // has no book service.
        ViewUtils2.setGone(textView);
    }
}
