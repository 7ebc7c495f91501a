/*
 * Runnable that decides what follows a status document check. If the processor has no status
 * document, or the license is outdated against the given document, it runs the handler's unlock
 * action. Otherwise it follows the handler's action: unlock, confirm a return, confirm a renewal,
 * or emit the processor. An ordinal with no case here does nothing.
 */
package app.drm.lcp.status;

import app.drm.lcp.ReferenceEmitterPair;

public final class StatusDocumentTask implements Runnable {
    public final LicenseProcessorCallback license;
    public final LicenseStatusProcessor processor;
    public final StatusDocument document;

    public StatusDocumentTask(LicenseProcessorCallback licenseProcessorCallback, LicenseStatusProcessor licenseStatusProcessor, StatusDocument statusDocument) {
        this.license = licenseProcessorCallback;
        this.processor = licenseStatusProcessor;
        this.document = statusDocument;
    }

    @Override
    public final void run() {
        LicenseProcessorCallback callback = this.license;
        LicenseStatusProcessor licenseStatusProcessor = this.processor;
        StatusDocument statusDocument = this.document;
        if (!(licenseStatusProcessor.statusDocument != null) || licenseStatusProcessor.isLicenseOutdated(statusDocument)) {
            callback.handler.runUnlockAction();
            return;
        }
        LcpStatusDocumentHandler lcpStatusDocumentHandler = callback.handler;
        // cases are the ordinals of LcpStatusDocumentAction
        switch (lcpStatusDocumentHandler.action.ordinal()) {
            case 0:
                callback.handler.runUnlockAction();
                return;
            case 1:
                // Return needs a valid status document with a return link; without one, throw null
                // raises a NullPointerException.
                if (!licenseStatusProcessor.hasValidStatusDocument() || !(licenseStatusProcessor.statusDocument != null && (licenseStatusProcessor.statusDocument.findLink("return") != null))) {
                    throw null;
                }
                // The ReturnRequest is sent only after the user answers Yes in the dialog.
                ReturnConfirmCallback returnConfirmCallback = new ReturnConfirmCallback(null, licenseStatusProcessor);
                LcpStatusDocumentHandler lcpStatusDocumentHandler2 = callback.handler;
                lcpStatusDocumentHandler2.showConfirmDialog("return", returnConfirmCallback);
                return;
            case 2:
                // Renewal follows the same rule, but needs a renew link.
                if (!licenseStatusProcessor.hasValidStatusDocument() || !(licenseStatusProcessor.statusDocument != null && (licenseStatusProcessor.statusDocument.findLink("renew") != null))) {
                    throw null;
                }
                RenewConfirmCallback confirmCallback = new RenewConfirmCallback(null, licenseStatusProcessor);
                LcpStatusDocumentHandler lcpStatusDocumentHandler3 = callback.handler;
                lcpStatusDocumentHandler3.showConfirmDialog("renew", confirmCallback);
                return;
            case 3:
                // Needs a handler built with a ReferenceEmitterPair. The processor is stored in
                // the reference before onComplete, so whoever reacts to completion finds it
                // already set.
                ReferenceEmitterPair referenceEmitterPair = lcpStatusDocumentHandler.callback;
                referenceEmitterPair.reference.set(licenseStatusProcessor);
                referenceEmitterPair.emitter.onComplete();
                return;
        }
    }
}
