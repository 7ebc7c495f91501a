/*
 * Consumer that passes each Integer emitted by the search to BookSearchTask.updateProgress, which
 * sets it on the dialog.
 */
package app.library.bookimport;

import io.reactivex.rxjava3.functions.Consumer;

public final class BookSearchProgressConsumer implements Consumer {
    public final BookSearchTask task;

    public BookSearchProgressConsumer(BookSearchTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object obj) {
        this.task.updateProgress((Integer) obj);
    }
}
