/*
 * Describes one cloud file transfer: target URL, MIME type, extra HTTP headers, direction flag and
 * file status, plus a readable string form.
 */
package app.sync.model;

import com.hw.cookie.synchro.model.CloudFileStatus;

import java.net.URL;

public class CloudFileRequest {
    /**
     * The four-argument constructor stores an empty array here; toString reads its length with no
     * null check.
     */
    public final HttpHeader[] headers;
    public String mimeType;
    public final CloudFileStatus status;
    public final boolean upload;
    public final URL url;

    public CloudFileRequest(URL url, String mimeType, boolean upload, CloudFileStatus status) {
        this(url, mimeType, new HttpHeader[0], upload, status);
    }

    public CloudFileRequest(URL url, String mimeType, HttpHeader[] headers, boolean upload, CloudFileStatus status) {
        this.url = url;
        this.mimeType = mimeType;
        this.headers = headers;
        this.upload = upload;
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{url: ");
        b.append(this.url);
        b.append(", mimeType: ");
        b.append(this.mimeType);
        b.append(", upload: ");
        b.append(this.upload);
        b.append(", cloudFileStatus: ");
        b.append(this.status);
        if (this.headers.length > 0) {
            b.append(", [");
            // Each header, the last one included, is followed by a comma and space, so headers a:1
            // and b:2 print as [a:1, b:2, ].
            for (HttpHeader h : this.headers) {
                b.append(h.name);
                b.append(":");
                b.append(h.value);
                b.append(", ");
            }
            b.append("]");
        }
        b.append("}");
        return b.toString();
    }
}
