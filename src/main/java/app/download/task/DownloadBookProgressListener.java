/*
 * Download listener for a book: it passes the file name to the task, forwards progress only when
 * the percentage changes, never asks to cancel, and ignores start and error callbacks.
 */
package app.download.task;

import com.ixrovel.util.network.MnoHttpClient;

public class DownloadBookProgressListener implements MnoHttpClient.DownloadListener2 {

    public int lastProgress;
    public DownloadBookTask task;

    public DownloadBookProgressListener(DownloadBookTask downloadBookTask) {
        task = downloadBookTask;
    }

    @Override
    public void onFilename(final String filename) {
        task.setDownloadedFilename(filename);
    }

    @Override
    public void onProgress(final int progress, final int absoluteValue, final int total) {
        // Example: percentages 10, 10, 11 forward two updates; since lastProgress starts at 0, an
        // opening 0 is not forwarded.
        if (progress != this.lastProgress) {
            this.lastProgress = progress;

            task.onDownloadProgress(absoluteValue, total);
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onError(final String s) {
    }

    @Override
    public void onError(final String s, final String s2, final String s3) {
    }
}
