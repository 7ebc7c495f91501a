/*
 * Only raises the task's cancelled flag when the progress dialog is cancelled. No stream, request
 * or dialog is touched here.
 */
package app.download.task;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels the download.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    public final DownloadBookTask task;

    public ProgressCancelListener(DownloadBookTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        task.cancelled = true;
    }
}
