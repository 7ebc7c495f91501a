/*
 * Receives a request's outcome as an exception or a response.
 */
package app.drm.lcp.status.request;

public interface ResponseCallback<T> {

    public void onResult(Exception event, T response);
}
