/*
 * Relays each license from the LCP library's status document callback to the LcpDrmSystem's
 * current statusDocumentHandler. Before relaying, it logs the handler, the license, its passphrase
 * hint, original content, publication link and status link. The field is read at call time, so
 * after LcpContext.release has cleared it the license is logged and not passed on.
 */
package app.drm.lcp;

import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.StatusDocumentHandler;

import app.util.text.StringHelpers;

public final /* synthetic */ class LcpStatusDocumentHandler implements StatusDocumentHandler {
    public final /* synthetic */ LcpDrmSystem f$0;

    public /* synthetic */ LcpStatusDocumentHandler(LcpDrmSystem lcpDrmSystem) {
        this.f$0 = lcpDrmSystem;
    }

    @Override
    public final void process(License license) {
        LcpDrmSystem lcpDrmSystem = this.f$0;
        String str = "processStatusDocumentHandlerLicense, lcpStatusDocumentHandler: " + lcpDrmSystem.statusDocumentHandler;
        Object[] objArr = new Object[0];
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        logger.d(str, objArr);
        // Logging only; it reads the license but does not change it.
        logger.d(StringHelpers.logAndStartBuilder(logger, StringHelpers.logAndStartBuilder(logger, "processStatusDocumentHandlerLicense: " + license, new Object[0], "processStatusDocumentHandlerLicense: ").append(license.getPassphraseHint()).append(", ").append(license.getOriginalContent()).toString(), new Object[0], "processStatusDocumentHandlerLicense: ").append(license.getLink_Publication()).append(", ").append(license.getLink_Status()).toString());
        if (lcpDrmSystem.statusDocumentHandler != null) {
            lcpDrmSystem.statusDocumentHandler.process(license);
        }
    }
}
