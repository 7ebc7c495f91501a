/*
 * POST request for deregistering the device, aimed at the status document's deregister link
 * relation; StatusRequest.execute gives it an empty body because its method is POST.
 */
package app.drm.lcp.status.request;

import androidx.annotation.Nullable;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;

public class DeregisterRequest extends AbstractStatusRequest {

    public DeregisterRequest(LicenseStatusProcessor processor,
                             StatusDocument statusDocument, ConfirmCallback doneCallback) {
        super(processor, statusDocument, doneCallback, "POST");
    }

    @Nullable
    @Override
    public StatusDocumentLink getLink() {
        // A null status document yields a null link.
        return statusDocument != null ? statusDocument.findLink("http://bookari.com/deregister") : null;
    }
}
