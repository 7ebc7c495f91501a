/*
 * Response body wrapper that passes length and type straight through but routes every read through
 * a ProgressSource, which reports each read to the acquisition callback.
 */
package app.drm.lcp.download;

import app.io.zip.StringUtils;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public class ProgressResponseBody extends ResponseBody {
    public BufferedSource bufferedSource;
    public final ResponseBody responseBody;
    public final AcquisitionCallback progressCallback;

    public ProgressResponseBody(ResponseBody responseBody, AcquisitionCallback progressCallback) {
        this.responseBody = responseBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public long contentLength() {
        return this.responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The buffered source is built on first use and then reused, so each call returns the same
        // stream and the byte count in its ProgressSource keeps adding up.
        if (this.bufferedSource == null) {
            this.bufferedSource = StringUtils.buffer(new ProgressSource(this, this.responseBody.source()));
        }
        return this.bufferedSource;
    }
}
