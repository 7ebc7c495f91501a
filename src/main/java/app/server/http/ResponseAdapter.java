package app.server.http;

import app.server.async.ServerResponse;
import app.server.async.ServerResponseImpl;

import com.ixrovel.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;

/**
 * Every method casts the wrapped response to ServerResponseImpl, so any other ServerResponse
 * throws ClassCastException.
 */
public class ResponseAdapter implements ResponseWriter {
    public final ServerResponse response;

    public ResponseAdapter(ServerResponse response) {
        super();
        this.response = response;
    }

    @Override
    public void addHeader(String header, String value) {
        ((ServerResponseImpl) response).headers.add(header, value);
    }

    @Override
    public void setContentType(String contentType) {
        ((ServerResponseImpl) response).headers.set("Content-Type", contentType);
    }

    @Override
    public void writeText(String contentType, String data) {
        ((ServerResponseImpl) response).sendText(contentType, data);
    }

    @Override
    public void writeAll(InputStream inputstream) throws IOException {
        ServerResponseImpl impl = (ServerResponseImpl) response;
        // available() is taken as the full body length, so the stream must report all remaining
        // bytes up front.
        long length = (long) inputstream.available();
        impl.sendStream(inputstream, length);
    }

    @Override
    public void writeStream(InputStream inputstream, int size) {
        ((ServerResponseImpl) response).sendStream(inputstream, size);
    }

    @Override
    public void setStatus(HttpStatus httpStatus) {
        // Only the numeric code is stored; no reason phrase is passed on.
        int value = httpStatus.value();
        ((ServerResponseImpl) response).statusCode = value;
    }
}
