/*
 * Stops a finish-download session when its download was cancelled or its started flag is already
 * set: cancel sets the flag, then the subscription is disposed, so disposable must already be
 * assigned.
 */
package app.download.task;

public final class CancelDownloadRunnable implements Runnable {
    public final FinishDownloadTask task;

    public CancelDownloadRunnable(FinishDownloadTask finishDownloadTask) {
        this.task = finishDownloadTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FinishDownloadTask task = this.task;
        if (task.downloadTask.isCancelled() || task.isStarted()) {
            task.cancel();
            task.disposable.dispose();
        }
    }
}
