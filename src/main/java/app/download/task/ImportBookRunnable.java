/*
 * Main-thread setup for an import: it lets the download task prepare the host, then creates the
 * adding dialog and stores it on the session so finish can dismiss it.
 */
package app.download.task;

import app.book.open.DialogHost;

public final class ImportBookRunnable implements Runnable {
    public final FinishDownloadTask task;
    public final DialogHost host;

    public ImportBookRunnable(FinishDownloadTask finishDownloadTask, DialogHost dialogHost) {
        this.task = finishDownloadTask;
        this.host = dialogHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FinishDownloadTask task = this.task;
        task.downloadTask.onPrepareDialog(this.host);
        task.dialog = task.downloadTask.createAddingDialog(this.host.getContext());
    }
}
