/*
 * Confirm step for returning a license. A refusal goes straight to the next callback, while
 * agreement sends a ReturnRequest for the processor's status document and gives that request the
 * next callback to continue with.
 */
package app.drm.lcp.status;

import app.drm.lcp.status.request.ReturnRequest;

public final class ReturnConfirmCallback implements ConfirmCallback {
    public final ConfirmCallback next;
    public final LicenseStatusProcessor processor;

    public ReturnConfirmCallback(ConfirmCallback confirmCallback, LicenseStatusProcessor licenseStatusProcessor) {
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
        new ReturnRequest(licenseStatusProcessor, licenseStatusProcessor.statusDocument, confirmCallback).process();
    }
}
