/*
 * Posts a progress value, in percent, to the task's dialog.
 */
package app.download.task;

/**
 * Shows the download progress (percent) in the task's dialog.
 */
public final class ResourceProgressRunnable implements Runnable {
    public final ResourceDownloadTask task;
    public final int progress;

    public ResourceProgressRunnable(ResourceDownloadTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // The dialog is set by ShowResourceDialogRunnable, so progress that arrives before the
        // dialog exists is dropped.
        if (task.dialog != null) {
            task.dialog.setProgress(progress);
        }
    }
}
