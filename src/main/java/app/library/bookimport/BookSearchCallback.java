package app.library.bookimport;

import app.common.base.progress.ProgressListener;

/**
 * Feeds search progress to the emitter and errors to the dialog's status text.
 */
public class BookSearchCallback implements ProgressListener {
    public final i.b.a.b.f_2<Integer> emitter;
    public final BookSearchTask searchTask;

    /**
     * Never cancels, so the search cannot be stopped through this callback.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    public BookSearchCallback(BookSearchTask bookSearchTask, i.b.a.b.f_2<Integer> sub) {
        this.searchTask = bookSearchTask;
        this.emitter = sub;
    }

    /**
     * Only progress is forwarded; absoluteValue and total are dropped.
     */
    @Override
    public void onProgress(int progress, int absoluteValue, int total) {
        ((i.b.a.e.d.b.c.a) this.emitter).e(Integer.valueOf(progress));
    }

    /**
     * The message is posted as a BookSearchStatusUpdate rather than applied to the dialog here.
     */
    @Override
    public void onError(String message) {
        BookSearchTask bookSearchTask = this.searchTask;
        i.b.a.a.c.b_2.a().b(new BookSearchStatusUpdate(bookSearchTask, message));
    }
}
