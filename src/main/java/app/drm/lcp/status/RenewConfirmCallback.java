/*
 * Confirm step for renewal. A refusal is passed straight to the next callback, while agreement
 * sends a RenewRequest for the processor's status document, with the next callback handed to that
 * request to carry on.
 */
package app.drm.lcp.status;

import app.drm.lcp.status.request.RenewRequest;

public final class RenewConfirmCallback implements ConfirmCallback {
    public final ConfirmCallback next;
    public final LicenseStatusProcessor processor;

    public RenewConfirmCallback(ConfirmCallback confirmCallback, LicenseStatusProcessor licenseStatusProcessor) {
        this.next = confirmCallback;
        this.processor = licenseStatusProcessor;
    }

    @Override
    public final void confirm(boolean z) {
        ConfirmCallback confirmCallback = this.next;
        LicenseStatusProcessor licenseStatusProcessor = this.processor;
        if (!z) {
            confirmCallback.confirm(false);
            return;
        }
        new RenewRequest(licenseStatusProcessor, licenseStatusProcessor.statusDocument, confirmCallback).process();
    }
}
