package com.ixrovel.drm.lcp.status;

/**
 * What to do with an LCP book once its status document is processed (StatusDocumentTask switches
 * on the ordinal): open it, return it, renew it, or hand the processor to the deregistration.
 */
public enum LcpStatusDocumentAction {
    OPEN_BOOK, RETURN, RENEW, DEREGISTER
}
