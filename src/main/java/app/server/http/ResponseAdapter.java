/*
 * Maps the ResponseWriter calls onto an AndroidAsync server response. Headers and status codes
 * pass straight through to the response. Each write method sets bodySent before handing the text
 * or stream to send or sendStream.
 */
package app.server.http;

import com.ixrovel.http.HttpStatus;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes into an AndroidAsync server response. bodySent tells whether a body was sent, which ends
 * the response.
 */
public class ResponseAdapter implements ResponseWriter {
    public final AsyncHttpServerResponse response;
    public boolean bodySent;

    public ResponseAdapter(AsyncHttpServerResponse response) {
        super();
        this.response = response;
    }

    @Override
    public void addHeader(String header, String value) {
        response.getHeaders().add(header, value);
    }

    @Override
    public void setContentType(String contentType) {
        response.getHeaders().set("Content-Type", contentType);
    }

    @Override
    public void writeText(String contentType, String data) {
        // bodySent is set before sending, so it reads true even if send throws.
        bodySent = true;
        response.send(contentType, data);
    }

    @Override
    public void writeAll(InputStream inputstream) throws IOException {
        // available() is passed to sendStream as the full length, so this depends on the stream
        // reporting its entire remaining size.
        long length = (long) inputstream.available();
        bodySent = true;
        response.sendStream(inputstream, length);
    }

    @Override
    public void writeStream(InputStream inputstream, int size) {
        bodySent = true;
        response.sendStream(inputstream, size);
    }

    @Override
    public void setStatus(HttpStatus httpStatus) {
        int value = httpStatus.value();
        response.code(value);
    }
}
