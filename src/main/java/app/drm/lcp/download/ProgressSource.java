/*
 * Forwarding source that counts the bytes passing through it. On each read it turns the count into
 * a fraction of the body length and publishes it to the LicenseAcquisition's progress field and
 * progress listener.
 */
package app.drm.lcp.download;

import com.hw.cookie.drm.DrmFulfillmentProgress;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {
    public long bytesRead;
    public final ProgressResponseBody body;

    public ProgressSource(ProgressResponseBody body, Source source) {
        super(source);
        this.bytesRead = 0;
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long readCount = super.read(sink, byteCount);
        long increment = 0;
        long previous = this.bytesRead;
        // End of stream (-1) adds nothing, so the total stays at the last real count.
        if (readCount != -1) {
            increment = readCount;
        }
        this.bytesRead = increment + previous;
        AcquisitionCallback progressCallback = this.body.progressCallback;
        long length = this.body.responseBody.contentLength();
        DefaultAcquisitionCallback defaultCallback = (DefaultAcquisitionCallback) progressCallback;
        defaultCallback.notifyStarted();
        // unknown or too small length: report against twice the bytes read so far
        if (length < this.bytesRead) {
            length = 2 * this.bytesRead;
        }
        // Example: 250 of 1000 bytes gives 0.25, while an unknown length of -1 with 300 bytes read
        // becomes 600, giving 0.5.
        double progress = (double) ((1.0f * ((float) this.bytesRead)) / ((float) length));
        LicenseAcquisition acquisition = (LicenseAcquisition) defaultCallback.listener;
        float fraction = (float) progress;
        // Reports only when the fraction has grown by at least 0.01 since the last report or has
        // reached 1. For example, 0.25 after 0.20 is reported, but 0.205 after 0.20 is not.
        if (!(fraction - acquisition.progress.floatValue() < 0.01f) || !(fraction < 1.0d)) {
            timber.log.Timber.d("onAcquisitionProgressed: " + fraction, new Object[0]);
            acquisition.progress.set(fraction);
            if (acquisition.progressListener != null) {
                // Sent as a percentage out of 100, so 0.25 becomes 25.
                acquisition.progressListener.onProgress(DrmFulfillmentProgress.DOWNLOAD, (double) (fraction * 100.0f), 100.0d);
            }
        }
        return readCount;
    }
}
