/*
 * Runnable that asks the download task to finish if required, using the host's context as it is
 * when this runs.
 */
package app.download.task;

import app.book.open.DialogHost;

public final class ShowCancelDialogRunnable implements Runnable {
    public final DownloadBookTask task;
    public final DialogHost host;

    public ShowCancelDialogRunnable(DownloadBookTask downloadBookTask, DialogHost dialogHost) {
        this.task = downloadBookTask;
        this.host = dialogHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.finishIfRequired(this.host.getContext());
    }
}
