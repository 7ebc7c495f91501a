/*
 * Output contract implemented by both ResponseAdapter and WebResponse, letting a caller set
 * status, headers and a text or stream body without knowing which backs it.
 */
package app.server.http;

import com.ixrovel.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseWriter {
    void writeStream(InputStream bis, int size);

    void addHeader(String headerName, String headerValue);

    void setContentType(String value);

    void writeText(String mimeType, String body);

    void writeAll(InputStream bis) throws IOException;

    void setStatus(HttpStatus httpStatus);
}
