/*
 * Carries the outcome of a download as a success flag, a status code and a header map. Factories
 * cover plain failure, failure with a status, and success. Callers can fill in linkToHtmlPage
 * later, since it is the one field that is not final.
 */
package app.network;

import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpStatus;

import app.util.text.StringHelpers;

public final class DownloadResult {
    
    public final boolean success;
    
    public final int statusCode;
    
    public final Map<String, String> headers;
    
    public String linkToHtmlPage;
    
    public DownloadResult(boolean success, int statusCode, Map<String, String> headers) {
        this.success = success;
        // A null header map is replaced with an empty one, so readers of headers never need a null
        // check.
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.statusCode = statusCode;
    }
    
    public static DownloadResult failure() {
        return new DownloadResult(false, 0, Collections.<String, String>emptyMap());
    }
    
    public static DownloadResult failureWithStatus(int statusCode) {
        return new DownloadResult(false, statusCode, Collections.<String, String>emptyMap());
    }
    
    public static DownloadResult success() {
        return new DownloadResult(true, HttpStatus.SC_OK, Collections.<String, String>emptyMap());
    }
    
    @Override
    public String toString() {
        return StringHelpers.appendStringChars(StringHelpers.newBuilder("DownloadResult{success=").append(success)
            .append(", statusCode=").append(statusCode)
            .append(", headers=").append(headers)
            .append(", linkToHtmlPage='"), linkToHtmlPage, '\'', '}');
    }
}
