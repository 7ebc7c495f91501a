package app.drm.lcp.status.request;

import app.drm.lcp.status.LicenseStatusProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import m.I;

public final class LicenseCallback implements ResponseCallback<I> {

    public final LicenseRequest request;

    public LicenseCallback(final LicenseRequest value) {
        super();
        this.request = value;
    }

    @Override
    public final void onResult(Exception event, final I response) {
        StatusRequest statusRequest = this.request;
        if (!statusRequest.handleFailure(statusRequest.doneCallback, event, response)) {

            InputStream input = response.l.byteStream();
            try {
                StringWriter writer = new StringWriter();
                p.a.a.b.e_2.c(input, writer, "UTF-8");
                String jsonString = writer.toString().trim();
                LicenseStatusProcessor processor = statusRequest.processor;
                processor.service.injectLicense(processor.path, jsonString);
                statusRequest.processor.license.setStatusDocumentProcessingFlag(false);
                statusRequest.doneCallback.confirm(true);
            } catch (Exception e) {
                q.a.a.d.f(e, "inject license failed: " + e.getMessage());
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
