/*
 * Shows the task's result dialog for whatever item the resource download emits. The item itself is
 * ignored, because task.success already holds the outcome.
 */
package app.download.task;

import app.book.open.DialogHost;

public final class ResourceDownloadConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final ResourceDownloadTask task;
    public final DialogHost host;

    public ResourceDownloadConsumer(ResourceDownloadTask task, DialogHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void accept(Object result) {
        task.showResultDialog(host);
    }
}
