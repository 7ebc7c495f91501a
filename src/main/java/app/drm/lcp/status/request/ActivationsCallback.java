/*
 * Handles the reply to an activations request by reading the body as UTF-8 text and mapping it
 * with Gson to LcpActivations. The result is stored on the request's processor and success is
 * confirmed. A response rejected by handleFailure, or any read or parse exception, confirms false
 * instead.
 */
package app.drm.lcp.status.request;

import com.google.gson.Gson;
import com.ixrovel.drm.lcp.status.request.model.LcpActivations;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import okhttp3.Response;

public final class ActivationsCallback implements ResponseCallback<Response> {

    public final ActivationsRequest request;

    public ActivationsCallback(final ActivationsRequest value) {
        super();
        this.request = value;
    }

    @Override
    public final void onResult(Exception event, final Response response) {
        StatusRequest statusRequest = this.request;
        // When handleFailure returns true it has already confirmed false and closed the body, so
        // only a 2xx response with a body reaches this block.
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {

            InputStream input = response.body().byteStream();
            try {
                StringWriter writer = new StringWriter();
                org.apache.commons.io.IOUtils.copy(input, writer, "UTF-8");
                String jsonString = writer.toString().trim();

                Gson gson = new Gson();
                // For an empty body Gson returns null, which setActivations accepts, and the
                // callback still confirms true.
                LcpActivations activations = gson.fromJson(jsonString, LcpActivations.class);

                statusRequest.processor.setActivations(activations);
                statusRequest.doneCallback.confirm(true);
            } catch (Exception e) {
                timber.log.Timber.e(e);
                statusRequest.doneCallback.confirm(false);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
