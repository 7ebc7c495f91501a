package app.download.task;

import app.book.open.DialogHost;

/**
 * Runs the import of the downloaded file again, once the DRM error has been resolved.
 */
public final class ImportRetryCallback implements Runnable {
    public final DownloadBookTask task;
    public final DialogHost host;

    public ImportRetryCallback(DownloadBookTask task, DialogHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void run() {
        FinishDownloadTask session = task.downloadSession;
        if (session != null) {
            task.runDownload(session.result, host);
        }
    }
}
