/*
 * Fills an Android WebResourceResponse so a WebView request can be answered like HTTP. Headers go
 * into the response's header map, and text bodies are UTF-8 encoded with an exact Content-Length.
 * Stream bodies are served whole, or as a single byte range parsed from the request's Range
 * header. writeAll and writeStream share one path: it sets 206 with Content-Range for a valid
 * range and 416 for a malformed or unsatisfiable one. It sets 500 when skipping to the range start
 * fails.
 */
package app.server.http;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import org.apache.commons.io.input.BoundedInputStream;

import com.google.common.base.Charsets;
import com.koushikdutta.async.http.server.MalformedRangeException;
import com.koushikdutta.async.http.server.StreamSkipException;
import com.ixrovel.http.HttpStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

@TargetApi(value = 21)
public class WebResponse implements ResponseWriter {
    /**
     * Stays -1 until a body is attached, including when writeStream rejects the range.
     */
    public long contentLength = -1;
    public final Map<String, String> requestHeaders;
    public final WebResourceResponse response;

    public WebResponse(Map<String, String> requestHeaders, WebResourceResponse response) {
        this.requestHeaders = requestHeaders;
        this.response = response;
        // Every response starts with Keep-Alive; addHeader can replace it, since the header map's
        // put overwrites.
        response.getResponseHeaders().put("Connection", "Keep-Alive");
    }

    @Override
    public void addHeader(String name, String value) {
        response.getResponseHeaders().put(name, value);
    }

    @Override
    public void setContentType(String value) {
        response.setMimeType(value);
        response.getResponseHeaders().put("Content-Type", value);
    }

    @Override
    public void writeText(String contentType, String body) {
        // The length comes from the encoded bytes, not from body.length(), so multibyte characters
        // are counted correctly.
        byte[] encoded = body.getBytes(Charsets.UTF_8);
        contentLength = encoded.length;
        String length = Integer.toString(encoded.length);
        response.getResponseHeaders().put("Content-Length", length);
        setContentType(contentType);
        response.setData(new ByteArrayInputStream(encoded));
    }

    @Override
    public void writeAll(InputStream bis) throws IOException {
        // available() is treated as the total size, so range bounds and Content-Length assume the
        // stream reports its whole remaining length.
        int size = bis.available();
        writeStream(bis, size);
    }

    // Serves the requested byte range when the request carries a Range header.
    @Override
    public void writeStream(InputStream inputstream, int size) {
        long start = 0;
        // With no Range header the whole stream is served: for size 1000, start 0 and end 999 give
        // Content-Length 1000.
        long end = (long) (size - 1);
        String rangeString = requestHeaders.get("Range");
        if (rangeString != null) {
            String[] rangeFields = rangeString.split("=");
            // Only the "bytes=..." form is accepted; any other unit, or a missing "=", gets 416
            // with no body attached.
            if ((rangeFields.length != 2) || !("bytes".equals(rangeFields[0]))) {
                setStatus(HttpStatus.REQUESTED_RANGE_NOT_SATISFIABLE);
                return;
            }
            // split drops trailing empty fields, so "500-" yields one field and the end defaults
            // to size-1. "-500" has an empty start, so it serves the last 500 bytes.
            String[] ranges = rangeFields[1].split("-");
            try {
                if (ranges.length > 2) throw new MalformedRangeException();
                // A suffix longer than the stream clamps start to 0, so "-5000" on size 1000
                // serves bytes 0-999.
                if (TextUtils.isEmpty(ranges[0])) start = Math.max(0L, size - Long.parseLong(ranges[1]));
                else start = Long.parseLong(ranges[0]);
                if ((ranges.length != 2) || TextUtils.isEmpty(ranges[0]) || TextUtils.isEmpty(ranges[1])) end = (long) (size - 1);
                else end = Math.min(Long.parseLong(ranges[1]), (long) (size - 1));
                // A start past the end, such as "bytes=1200-" on size 1000 (end 999), is rejected.
                if (start > end) throw new MalformedRangeException();
                setStatus(HttpStatus.PARTIAL_CONTENT);
                // Reports the total size as well, for example "bytes 700-999/1000".
                String contentRange = String.format(Locale.ENGLISH, "bytes %d-%d/%d", new Object[]{start, end, size});
                response.getResponseHeaders().put("Content-Range", contentRange);
            } catch (Exception e) {
                setStatus(HttpStatus.REQUESTED_RANGE_NOT_SATISFIABLE);
                return;
            }
        }
        try {
            // The skip runs for full responses too, where start is 0. A short skip is treated as a
            // failure rather than retried.
            long skipped = inputstream.skip(start);
            if (start != skipped) throw new StreamSkipException("skip failed to skip requested amount");
            contentLength = end - start + 1L;
            String contentLengthString = String.valueOf(this.contentLength);
            this.response.getResponseHeaders().put("Content-Length", contentLengthString);
            this.response.getResponseHeaders().put("Accept-Ranges", "bytes");
            // Bounding the stream stops the reader at end; for example, range 700-999 exposes
            // exactly 300 bytes.
            BoundedInputStream body = new BoundedInputStream(inputstream, this.contentLength);
            this.response.setData(body);
        } catch (Exception e) {
            // A failed skip sets 500 and attaches no body.
            setStatus(HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @Override
    public void setStatus(HttpStatus httpStatus) {
        // WebResourceResponse takes the code and the reason phrase in one call, so both are read
        // from the HttpStatus.
        response.setStatusCodeAndReasonPhrase(httpStatus.value(), httpStatus.getReasonPhrase());
    }
}
