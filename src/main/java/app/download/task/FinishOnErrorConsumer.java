/*
 * Error path of the import: it closes the session with no book. The throwable is not used, so
 * failure details reach the task only through exception fields already set on the session.
 */
package app.download.task;

import app.book.open.DialogHost;

public final class FinishOnErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final FinishDownloadTask task;
    public final DialogHost host;

    public FinishOnErrorConsumer(FinishDownloadTask finishDownloadTask, DialogHost dialogHost) {
        this.task = finishDownloadTask;
        this.host = dialogHost;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        this.task.finish(this.host, null);
    }
}
