package app.reader.callbacks;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Before the reader opens a book, its record is brought up to date on the main thread: a format
 * just detected is stored, and the book is marked as accessed now.
 */
public final class BookInfosUpdater implements Runnable {
    public final BookOpenCommand command;
    public final BookInfos book;
    public final boolean formatDetected;

    public BookInfosUpdater(BookOpenCommand command, BookInfos book, boolean formatDetected) {
        this.command = command;
        this.book = book;
        this.formatDetected = formatDetected;
    }

    @Override
    public void run() {
        this.book.setLastAccess(new java.util.Date());
        this.command.app.getBookSynchronizer().updateDocument(this.book);
    }
}
