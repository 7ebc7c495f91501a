/*
 * Bundles a download source and a book info store into one startable task, so the book supplier
 * and the download consumer reach both through a single owner.
 */
package app.library.background;

import app.annotation.BookInfosStore;
import app.documents.tasks.StartableTask;
import app.partners.DownloadSource;

public class BookServiceContext extends StartableTask {

    public final DownloadSource bookstore;
    public final BookInfosStore bookService;

    public BookServiceContext(DownloadSource bookstore, BookInfosStore bookService) {
        this.bookstore = bookstore;
        this.bookService = bookService;
    }
}
