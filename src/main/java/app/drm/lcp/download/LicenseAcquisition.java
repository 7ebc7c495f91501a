/*
 * Shared state of one license-and-book acquisition. The download callbacks write progress, the
 * book hash and the done flag here, and they release the latch once the acquisition ends either
 * way. A thread waiting on the latch should read done afterwards, since a cancellation counts it
 * down too.
 */
package app.drm.lcp.download;

import com.google.common.util.concurrent.AtomicDouble;
import com.ixrovel.json.JSONException;

import app.drm2.DrmProgressListener;
import app.json.JsonObject;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.Service;

public class LicenseAcquisition implements Downloader.Listener {
    public final License license;
    public final File bookFile;
    public final Service lcpService;
    public final DrmProgressListener progressListener;
    /**
     * Count of one, released either by onCanceled or by the success path in
     * DefaultAcquisitionCallback.
     */
    public final CountDownLatch latch = new CountDownLatch(1);
    public String bookHash;
    /**
     * Last fraction from 0 to 1 that was reported; ProgressSource compares new readings with it to
     * skip small steps.
     */
    public final AtomicDouble progress = new AtomicDouble();
    public final AtomicBoolean done = new AtomicBoolean();

    public LicenseAcquisition(DrmProgressListener progressListener, Service lcpService, License license, File bookFile) {
        this.progressListener = progressListener;
        this.lcpService = lcpService;
        this.license = license;
        this.bookFile = bookFile;
    }

    /**
     * Reads the id field from the license's original JSON text and returns null if that text fails
     * to parse.
     */
    public String getLicenseId() {
        String licenseJson = this.license.getOriginalContent();
        try {
            return new JsonObject(licenseJson).getString("id");
        } catch (JSONException e) {
            timber.log.Timber.d(e, "failed to parse license JSON: %s", new Object[]{licenseJson});
            return null;
        }
    }

    public void onCanceled() {
        timber.log.Timber.d("onAcquisitionCanceled", new Object[0]);
        this.latch.countDown();
    }
}
