/*
 * RxJava error consumer for the book search: it ignores the Throwable and shows the selection
 * dialog for whatever books were collected before the error, exactly as after a finished search.
 */
package app.library.bookimport;

import com.ixrovel.android.library.activities.MnoActivity;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Collection;

public final class BookSearchErrorHandler implements Consumer {
    public final BookSearchTask task;
    public final MnoActivity activity;
    public final Collection newBooks;

    public BookSearchErrorHandler(BookSearchTask task, MnoActivity activity, Collection newBooks) {
        this.task = task;
        this.activity = activity;
        this.newBooks = newBooks;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        this.task.showNewBooksDialog(this.activity, this.newBooks);
    }
}
