/*
 * Turns an error in the resource download into a failed result. It logs the error, clears
 * task.success and then shows the same result dialog the success path uses.
 */
package app.download.task;

import app.book.open.DialogHost;

public final class ResourceDownloadErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
    public final ResourceDownloadTask task;
    public final DialogHost host;

    public ResourceDownloadErrorConsumer(ResourceDownloadTask task, DialogHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void accept(Throwable throwable) {
        timber.log.Timber.e(throwable, "resource download failed");
        // Set before showResultDialog so the dialog is shown with the failure already recorded.
        task.success = false;
        task.showResultDialog(host);
    }
}
