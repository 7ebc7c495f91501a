/*
 * Starts a book import when an RxJava Observable built from it is subscribed: subscribe hands the
 * stored items, the activity and the new subscriber's emitter to BookImportTask.addBooks, which
 * emits progress and then completes.
 */
package app.library.bookimport;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Collection;

public final class AddBooksSubscriber implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
    public final BookImportTask task;
    public final Collection items;
    public final MnoActivity activity;

    public AddBooksSubscriber(BookImportTask task, Collection items, MnoActivity activity) {
        this.task = task;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        this.task.addBooks(this.items, this.activity, emitter);
    }
}
