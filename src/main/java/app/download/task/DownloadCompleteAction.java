package app.download.task;

import app.book.open.DialogHost;

import java.util.concurrent.atomic.AtomicReference;

/**
 * When the download ends without any result (disposed before emitting), it ends like a failed
 * one.
 */
public final class DownloadCompleteAction implements io.reactivex.rxjava3.functions.Action {
    public final DownloadBookTask task;
    public final AtomicReference result;
    public final DialogHost host;

    public DownloadCompleteAction(DownloadBookTask task, AtomicReference result, DialogHost host) {
        this.task = task;
        this.result = result;
        this.host = host;
    }

    @Override
    public final void run() {
        if (result.get() == null) {
            task.onDownloadFinished(null, host);
        }
    }
}
