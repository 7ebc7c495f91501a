package org.readium.sdk.lcp;

// Stand-in for the Readium LCP SDK (native licence engine), which cannot be had here. Licences are
// read as the JSON documents they are, and injected into EPUB files, but no content key is ever
// unlocked: decrypt never succeeds, so protected books stay closed with a clear failure.

public final class ServiceFactory {
    private ServiceFactory() {
    }

    public static Service build(String certificate, StorageProvider storageProvider, LcpNetProvider netProvider,
                                CredentialHandler credentialHandler, StatusDocumentHandler statusDocumentHandler) {
        return new Service(certificate, storageProvider, netProvider, credentialHandler, statusDocumentHandler);
    }
}
