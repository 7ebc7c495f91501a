/*
 * Bridges the importer's search callbacks to RxJava: progress values go to the emitter, error
 * messages are posted to the main thread as status text for the search dialog, and cancellation is
 * never requested.
 */
package app.library.bookimport;

import app.progress.ProgressListener;

public class BookSearchCallback implements ProgressListener {
    public final io.reactivex.rxjava3.core.ObservableEmitter<Integer> emitter;
    public final BookSearchTask searchTask;

    @Override
    public boolean isCancelled() {
        return false;
    }

    public BookSearchCallback(BookSearchTask bookSearchTask, io.reactivex.rxjava3.core.ObservableEmitter<Integer> sub) {
        this.searchTask = bookSearchTask;
        this.emitter = sub;
    }

    @Override
    public void onProgress(int progress, int absoluteValue, int total) {
        // Only the first argument is forwarded; the absolute value and total are dropped.
        this.emitter.onNext(Integer.valueOf(progress));
    }

    @Override
    public void onError(String message) {
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new BookSearchStatusUpdate(this.searchTask, message));
    }
}
