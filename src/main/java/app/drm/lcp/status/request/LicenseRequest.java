/*
 * GET request for an updated licence document, addressed by the status document's license link and
 * answered through a LicenseCallback.
 */
package app.drm.lcp.status.request;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;

public class LicenseRequest extends StatusRequest {

    public LicenseRequest(LicenseStatusProcessor processor,
                          StatusDocument statusDocument, ConfirmCallback doneCallback) {
        super(processor, statusDocument, doneCallback, "GET");
    }

    @Override
    public void process() {
        // With no status document or no license link, it confirms false and makes no network call.
        StatusDocumentLink link = statusDocument != null ? statusDocument.findLink("license") : null;
        if (link == null) {
            doneCallback.confirm(false);
        } else {
            LicenseCallback callback = new LicenseCallback(this);
            // For a templated link, device id and name query parameters are added before the call
            // is sent.
            String url = resolveLinkUrl(link);
            execute(url, callback);
        }
    }

    @Override
    public StatusDocumentLink getLink() {
        return statusDocument != null ? statusDocument.findLink("license") : null;
    }

}
