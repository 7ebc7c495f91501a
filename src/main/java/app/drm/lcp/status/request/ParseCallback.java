/*
 * Handles a fetched status document by reading the body as UTF-8, parsing it with the request's
 * resultHolder and storing it on the processor. A parsed document is then passed to the request's
 * routeByStatus for the next step. A null parse result or any exception confirms false.
 */
package app.drm.lcp.status.request;

import app.drm.lcp.status.StatusDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import okhttp3.Response;

public final class ParseCallback implements ResponseCallback<Response> {

    public final StatusDocumentRequest parser;

    public ParseCallback(final StatusDocumentRequest value) {
        super();
        this.parser = value;
    }

    @Override
    public final void onResult(Exception event, final Response response) {
        timber.log.Timber.d("RequestCallback.onCompleted");
        StatusDocumentRequest statusRequest = this.parser;
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {

            InputStream input = response.body().byteStream();
            try {
                StringWriter writer = new StringWriter();
                org.apache.commons.io.IOUtils.copy(input, writer, "UTF-8");
                String jsonString = writer.toString().trim();

                StatusDocument statusDocument = statusRequest.resultHolder.parse(jsonString);
                // The result is stored even when it is null, so an unparseable body replaces any
                // earlier document on the processor.
                statusRequest.processor.statusDocument = statusDocument;

                if (statusDocument != null) {
                    // On this path routeByStatus takes over reporting completion, and this
                    // callback does not confirm.
                    statusRequest.routeByStatus(statusDocument);
                } else {
                    statusRequest.doneCallback.confirm(false);
                }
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
