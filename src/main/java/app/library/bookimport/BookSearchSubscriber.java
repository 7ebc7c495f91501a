/*
 * Starts the book search when the Observable is subscribed, handing the roots, the shared result
 * collection and the emitter to BookSearchTask.runSearch, which emits progress integers and
 * completes after the last root.
 */
package app.library.bookimport;

import java.util.Collection;
import java.util.List;

public final class BookSearchSubscriber implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
    public final BookSearchTask task;
    public final List searchRoots;
    public final Collection newBooks;

    public BookSearchSubscriber(BookSearchTask task, List searchRoots, Collection newBooks) {
        this.task = task;
        this.searchRoots = searchRoots;
        this.newBooks = newBooks;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        BookSearchTask.runSearch(this.task, this.searchRoots, this.newBooks, emitter);
    }
}
