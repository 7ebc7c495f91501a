/*
 * Turns the end of a book download into one outcome on a LicenseAcquisition. Any error or missing
 * file cancels the acquisition, while success hashes the book, injects the license and releases
 * the latch. The started and finished flags let the start log and the outcome happen at most once,
 * however often notifyStarted and complete are called.
 */
package app.drm.lcp.download;

import codec.NoteCodec;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

public class DefaultAcquisitionCallback implements AcquisitionCallback {
    public final Downloader.Listener listener;
    public boolean started = false;
    public boolean finished = false;

    public DefaultAcquisitionCallback(Downloader.Listener listener) {
        this.listener = listener;
    }

    public final void notifyStarted() {
        if (!this.started) {
            timber.log.Timber.d("onAcquisitionStarted", new Object[0]);
            this.started = true;
        }
    }

    public void complete(Exception error, File bookResult) {
        notifyStarted();
        // Only the first complete call acts, so a second report after an outcome has been set is
        // ignored.
        if (!this.finished) {
            this.finished = true;
            if (error instanceof CancellationException) {
                ((LicenseAcquisition) this.listener).onCanceled();
            } else if (error instanceof TimeoutException) {
                ((LicenseAcquisition) this.listener).onCanceled();
            } else if (error != null || bookResult == null) {
                ((LicenseAcquisition) this.listener).onCanceled();
            } else {
                LicenseAcquisition acquisition = (LicenseAcquisition) this.listener;
                timber.log.Timber.d("onAcquisitionDownloaded", new Object[0]);
                // Works on the acquisition's own bookFile; the bookResult argument only has to be
                // non-null.
                acquisition.bookHash = NoteCodec.md5(acquisition.bookFile);
                acquisition.lcpService.injectLicense(acquisition.bookFile.getAbsolutePath(), acquisition.license);
                timber.log.Timber.d("onAcquisitionEnded", new Object[0]);
                // done is set before the latch is released, so a thread woken by the latch can
                // tell success from cancellation.
                acquisition.done.set(true);
                acquisition.latch.countDown();
            }
        }
    }
}
