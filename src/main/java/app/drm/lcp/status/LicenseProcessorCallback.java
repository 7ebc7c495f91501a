/*
 * Status handler for one processor that also keeps the LcpStatusDocumentHandler and the license it
 * was created for; StatusDocumentTask reads that handler to choose the next step.
 */
package app.drm.lcp.status;

import org.readium.sdk.lcp.License;

public class LicenseProcessorCallback extends LicenseStatusProcessor.StatusHandler {

    public final LcpStatusDocumentHandler handler;
    public final License license;

    public LicenseProcessorCallback(LcpStatusDocumentHandler lcpStatusDocumentHandler, LicenseStatusProcessor licenseStatusProcessor, License license) {
        super(licenseStatusProcessor);
        this.handler = lcpStatusDocumentHandler;
        this.license = license;
    }
}
