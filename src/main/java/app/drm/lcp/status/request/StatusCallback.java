/*
 * Handles the reply to a RegisterRequest: the body is parsed into a status document and stored on
 * the processor. An active document records the device id in shared preferences, and any parsed
 * document then starts an ActivationsRequest. Because that request shares this doneCallback, the
 * final confirm comes from the activations step whenever it runs.
 */
package app.drm.lcp.status.request;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LcpDeviceIdProvider;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import okhttp3.Response;

public final class StatusCallback implements ResponseCallback<Response> {

    public final RegisterRequest statusDocument;
    public final LicenseStatusProcessor.DeviceIdManager deviceIdManager;

    public StatusCallback(final RegisterRequest statusDocument, LicenseStatusProcessor.DeviceIdManager deviceIdManager) {
        super();
        this.statusDocument = statusDocument;
        this.deviceIdManager = deviceIdManager;
    }

    @Override
    public final void onResult(Exception event, final Response response) {
        RegisterRequest statusRequest = this.statusDocument;
        LicenseStatusProcessor.DeviceIdManager manager = this.deviceIdManager;
        // A failed call has already been confirmed false by handleFailure.
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {

            InputStream input = response.body().byteStream();
            try {
                StringWriter writer = new StringWriter();
                org.apache.commons.io.IOUtils.copy(input, writer, "UTF-8");
                String jsonString = writer.toString().trim();

                StatusDocument statusDocument = statusRequest.resultHolder.parse(jsonString);
                statusRequest.processor.statusDocument = statusDocument;

                // As an example of the key, a document id of abc names both the preferences file
                // and the entry READIUM_LCP_LSD_DEVICE_ID_CHECK_abc.
                if (statusDocument != null && statusDocument.isActive()) {
                    // remembered for the licence: RegisterRequest then skips registering this device again
                    String key = "READIUM_LCP_LSD_DEVICE_ID_CHECK_" + statusDocument.id;
                    ((LcpDeviceIdProvider) manager).app.getSharedPreferences(key, 0).edit().putString(key, ((LcpDeviceIdProvider) manager).getDeviceId()).apply();
                }

                // The new request reuses this doneCallback, so success is confirmed only after
                // ActivationsCallback has stored the activations on the processor.
                if (statusDocument != null) { // get activations
                    ConfirmCallback doneCallback = statusRequest.doneCallback;
                    ActivationsRequest statusRequest2 = new ActivationsRequest(statusRequest.processor, statusDocument, doneCallback);
                    statusRequest2.process();
                } else {
                    // A body that yields no document still confirms true here, without fetching
                    // activations.
                    statusRequest.doneCallback.confirm(true);
                }

            } catch (Exception e) {
                // This catch also covers preferences errors and exceptions thrown while starting
                // the activations request.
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
