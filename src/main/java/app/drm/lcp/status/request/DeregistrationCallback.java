/*
 * Completes a deregistration without reading the response body. Once handleFailure accepts the
 * response, the licence's status-document processing flag is cleared and success is confirmed.
 */
package app.drm.lcp.status.request;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Response;

public final class DeregistrationCallback implements ResponseCallback<Response> {

    public final AbstractStatusRequest processor;

    public DeregistrationCallback(final AbstractStatusRequest value) {
        super();
        this.processor = value;
    }

    @Override
    public final void onResult(Exception event, final Response response) {
        StatusRequest statusRequest = this.processor;
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {
            try {
                // If clearing the flag throws, the catch confirms false instead.
                statusRequest.processor.license.setStatusDocumentProcessingFlag(false);
                statusRequest.doneCallback.confirm(true);
            } catch (Exception e) {
                timber.log.Timber.e(e);
                statusRequest.doneCallback.confirm(false);
            } finally {
                // The body is closed here because handleFailure leaves an accepted response's body
                // open for the callback.
                Closeable body = response.body();
                if (body != null) {
                    try {
                        body.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
