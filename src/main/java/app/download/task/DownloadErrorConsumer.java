/*
 * Handles an error from the download stream by logging it through Timber. It then calls the same
 * onDownloadFinished method that DownloadSuccessConsumer calls, so the task treats the outcome in
 * one place.
 */
package app.download.task;

import app.book.open.DialogHost;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A failed download ends like one without a file.
 */
public final class DownloadErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
    public final DownloadBookTask task;
    public final AtomicReference result;
    public final DialogHost host;

    public DownloadErrorConsumer(DownloadBookTask task, AtomicReference result, DialogHost host) {
        this.task = task;
        this.result = result;
        this.host = host;
    }

    @Override
    public final void accept(Throwable throwable) {
        timber.log.Timber.e(throwable, "download failed");
        // A null pair is how onDownloadFinished learns there is no file to import.
        task.onDownloadFinished(null, host);
    }
}
