/*
 * Fetches the licence status document with a GET on the licence's status link and picks the next
 * step from it. process hands the reply to ParseCallback. routeByStatus sends an outdated licence
 * to LicenseRequest, ends the revoked, returned, cancelled and expired statuses with false, and
 * passes every other document on to RegisterRequest.
 */
package app.drm.lcp.status.request;

import androidx.annotation.NonNull;

import app.drm.lcp.status.ConfirmCallback;
import app.drm.lcp.status.LicenseStatusProcessor;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentLink;
import app.drm.lcp.status.StatusDocumentParser;
import app.io.zip.StringUtils;

public class StatusDocumentRequest extends StatusRequest {

    public final StatusDocumentParser resultHolder;

    public StatusDocumentRequest(LicenseStatusProcessor processor, StatusDocument statusDocument, ConfirmCallback doneCallback) {
        super(processor, statusDocument, doneCallback, "GET");

        this.resultHolder = new StatusDocumentParser();
    }

    /**
     * The status document's own link, taken from the licence.
     */
    @Override
    public StatusDocumentLink getLink() {
        return new StatusDocumentLink("status", processor.license.getLink_Status(), "application/vnd.readium.license.status.v1.0+json", null, null, null);
    }

    @Override
    public void process() {
        ParseCallback parseCallback = new ParseCallback(this);
        execute(processor.license.getLink_Status(), parseCallback);
    }

    public final void routeByStatus(@NonNull StatusDocument event) {
        // The outdated check runs first, so an outdated document goes to LicenseRequest even when
        // its status is also one of the terminal ones.
        if (processor.isLicenseOutdated(event)) {
            new LicenseRequest(processor, event, doneCallback).process();
        } else if (StringUtils.areEqual(event.status, "revoked") || StringUtils.areEqual(event.status, "returned") || StringUtils.areEqual(event.status, "cancelled") || StringUtils.areEqual(event.status, "expired")) {
            doneCallback.confirm(false);
        } else {
            // Any other status, for example "ready" or "active", continues to the registration
            // step with the same done callback.
            new RegisterRequest(processor, event, doneCallback).process();
        }
    }
}
