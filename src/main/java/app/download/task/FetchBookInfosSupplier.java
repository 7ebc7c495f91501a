/*
 * Runs the download and then the import in one blocking subscribe, so both happen on whatever
 * scheduler the subscription uses. An observer gets at most one BookInfos and always gets a
 * completion. It gets no BookInfos if the download fails or the import returns null. The shared
 * result reference lets the caller read the import outcome, null included, after completion.
 */
package app.download.task;

import app.book.open.DialogHost;
import app.io.Pair2;
import app.network.DownloadResult;

import com.hw.cookie.ebookreader.model.BookInfos;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Downloads and imports the book in the background, emitting its BookInfos when both succeed.
 */
public final class FetchBookInfosSupplier implements ObservableOnSubscribe<BookInfos> {
    public final DownloadBookTask task;
    public final DialogHost host;
    public final AtomicReference<BookInfos> result;

    public FetchBookInfosSupplier(DownloadBookTask task, DialogHost host, AtomicReference<BookInfos> result) {
        this.task = task;
        this.host = host;
        this.result = result;
    }

    @Override
    public final void subscribe(ObservableEmitter<BookInfos> emitter) throws Throwable {
        Pair2<File, DownloadResult> pair = task.downloadBook(host);
        // Import runs only when there is a file, a result and a success flag. For example, a pair
        // with a file but success false skips the import, leaves result untouched and just
        // completes.
        if (pair != null && pair.first != null && pair.second != null && pair.second.success) {
            BookInfos infos = task.doImportInBackground(pair, host);
            // Set before the null check, so a failed import leaves null in the reference.
            result.set(infos);
            if (infos != null) {
                emitter.onNext(infos);
            }
        }
        emitter.onComplete();
    }
}
