/*
 * Turns byte counts from a book registration download into percentages and forwards them with
 * sizes in whole kilobytes. A report is sent only when the percent has grown since the last one,
 * so repeated or falling values are dropped.
 */
package app.drm.service;

import com.ixrovel.util.network.MnoHttpClient;
import com.seldero.urms.android.api.IRegisterBookProgressCallback;
import com.seldero.urms.android.api.RegisterBookTask;

/**
 * Implementation of the download callback, reporting the progression of the download
 * to the associated listener.
 */
public class DownloadProgressCallback implements IRegisterBookProgressCallback {
    public final MnoHttpClient.DownloadListener2 progressListener;
    public int lastPercent;

    public DownloadProgressCallback(MnoHttpClient.DownloadListener2 progressListener) {
        this.progressListener = progressListener;
        this.lastPercent = 0;
    }

    @Override
    public void onDownloadProgress(RegisterBookTask task, int current, int total) {
        // Multiplying as a long keeps large sizes from overflowing. For example, 30,000,000 of
        // 60,000,000 bytes gives 3,000,000,000 before dividing, then 50. Total must be nonzero.
        final int newPercent = (int) (current * 100L / total);
        // lastPercent starts at 0, so a 0% report is never forwarded.
        if (newPercent > this.lastPercent) {
            timber.log.Timber.d("in onDownloadProgress, current: " + current + " / " + total + ", newPercent: " + newPercent, new Object[0]);
            progressListener.onProgress(newPercent, current / 1024, total / 1024);
            this.lastPercent = newPercent;
        }
    }
}
