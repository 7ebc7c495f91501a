/*
 * Renews the licence with a PUT to the status document's "renew" link. If the document or that
 * link is missing, the base class confirms false without sending anything.
 */
package app.drm.lcp.status.request;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;

public class RenewRequest extends AbstractStatusRequest {
    public RenewRequest(LicenseStatusProcessor processor, StatusDocument statusDocument, ConfirmCallback doneCallback) {
        super(processor, statusDocument, doneCallback, "PUT");
    }

    @Override
    public StatusDocumentLink getLink() {
        StatusDocument document = this.statusDocument;
        return document != null ? document.findLink("renew") : null;
    }
}
