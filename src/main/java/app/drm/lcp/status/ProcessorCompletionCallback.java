/*
 * Final link of a confirm chain: whatever the answer, it finishes the processor's status handling,
 * unless a license update is pending or no status callback is set.
 */
package app.drm.lcp.status;

public final class ProcessorCompletionCallback implements ConfirmCallback {
    public final LicenseStatusProcessor processor;

    public ProcessorCompletionCallback(LicenseStatusProcessor licenseStatusProcessor) {
        this.processor = licenseStatusProcessor;
    }

    @Override
    public final void confirm(boolean z) {
        LicenseStatusProcessor.StatusHandler statusHandler;
        LicenseStatusProcessor licenseStatusProcessor = this.processor;
        if (!licenseStatusProcessor.licenseUpdatePending && (statusHandler = licenseStatusProcessor.statusCallback) != null) {
            LicenseStatusProcessor.StatusHandler.finishProcessing(statusHandler);
        }
    }
}
