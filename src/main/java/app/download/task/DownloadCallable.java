/*
 * Observable source for a book download: on subscribe it runs the task's download, stores the file
 * and result pair in the shared reference, then emits that pair once and completes.
 */
package app.download.task;

import app.book.open.DialogHost;
import app.io.Pair2;
import app.network.DownloadResult;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Downloads the book in the background; the result is kept in the reference and emitted.
 */
public final class DownloadCallable implements ObservableOnSubscribe<Pair2<File, DownloadResult>> {
    public final DownloadBookTask task;
    public final AtomicReference<Pair2<File, DownloadResult>> result;
    public final DialogHost host;

    public DownloadCallable(DownloadBookTask task, AtomicReference<Pair2<File, DownloadResult>> result, DialogHost host) {
        this.task = task;
        this.result = result;
        this.host = host;
    }

    @Override
    public final void subscribe(ObservableEmitter<Pair2<File, DownloadResult>> emitter) {
        Pair2<File, DownloadResult> pair = task.downloadBook(host);
        // Set before onNext, so code that reads the reference later, such as a completion check
        // for a missing result, sees the pair.
        result.set(pair);
        emitter.onNext(pair);
        emitter.onComplete();
    }
}
