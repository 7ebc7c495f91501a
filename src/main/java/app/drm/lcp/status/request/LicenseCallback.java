/*
 * Installs an updated licence fetched by LicenseRequest. The body is read as UTF-8, trimmed and
 * passed to the Readium Service together with the processor's licence path. The status-document
 * processing flag is then cleared and success is confirmed.
 */
package app.drm.lcp.status.request;

import app.drm.lcp.status.LicenseStatusProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import okhttp3.Response;

public final class LicenseCallback implements ResponseCallback<Response> {

    public final LicenseRequest request;

    public LicenseCallback(final LicenseRequest value) {
        super();
        this.request = value;
    }

    @Override
    public final void onResult(Exception event, final Response response) {
        StatusRequest statusRequest = this.request;
        // A failed call has already been confirmed false by handleFailure, so nothing more happens
        // here.
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {

            InputStream input = response.body().byteStream();
            try {
                StringWriter writer = new StringWriter();
                org.apache.commons.io.IOUtils.copy(input, writer, "UTF-8");
                String jsonString = writer.toString().trim();
                LicenseStatusProcessor processor = statusRequest.processor;
                // If injection throws, the processing flag stays set and the catch confirms false.
                processor.service.injectLicense(processor.path, jsonString);
                statusRequest.processor.license.setStatusDocumentProcessingFlag(false);
                statusRequest.doneCallback.confirm(true);
            } catch (Exception e) {
                timber.log.Timber.e(e, "inject license failed: " + e.getMessage());
                statusRequest.doneCallback.confirm(false);
            } finally {
                // The stream is closed in finally, after the body has been read and whether or not
                // injection succeeded.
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
