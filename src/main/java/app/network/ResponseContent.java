/*
 * Holds a response's content type, status code and body bytes, and answers simple questions about
 * them: whether the body is HTML, whether the status counts as success, and how long the body is.
 * A null body gives a null string from asString and a length of 0.
 */
package app.network;

import app.eula.AppUtils;
import app.util.text.StringHelpers;

public class ResponseContent {
    
    public final String contentType;
    
    public final int statusCode;
    
    public final byte[] contentBytes;
    
    public ResponseContent(String contentType, int statusCode, String contentBytes) {
        this.contentType = contentType;
        this.statusCode = statusCode;
        // The String body is encoded with the platform default charset, the same default that
        // asString decodes with.
        this.contentBytes = contentBytes != null ? contentBytes.getBytes() : null;
    }
    
    public ResponseContent(String contentType, int statusCode, byte[] contentBytes) {
        this.contentType = contentType;
        this.statusCode = statusCode;
        this.contentBytes = contentBytes;
    }
    
    public static ResponseContent empty(String contentType, int statusCode) {
        return new ResponseContent(contentType, statusCode, (byte[]) null);
    }
    
    public static ResponseContent of(String contentType, int statusCode, byte[] responseBytes) {
        return new ResponseContent(contentType, statusCode, responseBytes);
    }
    
    public String asString() {
        return this.contentBytes != null ? new String(this.contentBytes) : null;
    }
    
    public String getContentType() {
        return contentType;
    }
    
    public boolean isHtml() {
        // Prefix matching lets media-type parameters pass, so "text/html; charset=utf-8" still
        // counts as HTML.
        return contentType != null && (contentType.startsWith("text/html") || contentType.startsWith("application/xhtml+xml"));
    }
    
    public boolean isSuccess() {
        // Success depends only on the status code falling in the 200 to 207 range as checkRange
        // tests it; the body is not considered.
        return AppUtils.Helpers.checkRange(statusCode, 200, 207);
    }
    
    public int getContentLength() {
        return contentBytes != null ? contentBytes.length : 0;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = StringHelpers.newBuilder("ResponseContent{contentType='");
        StringHelpers.appendStringCharString(sb, contentType, '\'', ", statusCode=");
        sb.append(statusCode).append(", contentLength=").append(getContentLength()).append('}');
        return sb.toString();
    }
}
