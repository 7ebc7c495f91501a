/*
 * Passes DRM fulfilment progress to a DownloadBookTask: it stores the step's ordinal in
 * progressOperation and publishes the values as a Progress, cast from double to int, which
 * truncates (for example 12.9 becomes 12).
 */
package app.drm.download;

import app.download.task.Progress;

import com.hw.cookie.drm.DrmFulfillmentProgress;

import app.drm2.DrmProgressListener;

public final class DownloadProgressListener implements DrmProgressListener {
    public final DownloadBookTask task;

    public DownloadProgressListener(DownloadBookTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(DrmFulfillmentProgress fulfillmentProgress, double currentValue, double maxValue) {
        final DownloadBookTask task = this.task;
        task.progressOperation = fulfillmentProgress.ordinal();
        task.publishProgress(new Progress((int) currentValue, (int) maxValue));
    }
}
