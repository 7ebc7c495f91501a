/*
 * Runnable posted to the main thread by BookSearchCallback.onError; it shows the message as the
 * search dialog's content.
 */
package app.library.bookimport;

public final class BookSearchStatusUpdate implements Runnable {
    public final BookSearchTask task;
    public final String message;

    public BookSearchStatusUpdate(BookSearchTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        this.task.updateStatus(this.message);
    }
}
