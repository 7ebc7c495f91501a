package org.readium.sdk.lcp;

// Stand-in for the Readium LCP SDK (native licence engine), which cannot be had here. Licences are
// read as the JSON documents they are and injected into EPUB files; a passphrase is accepted by the
// licence's key check (and kept for the next open). Content is read as stored: nothing is deciphered.

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Service {
    public static final String LICENSE_PATH = "META-INF/license.lcpl";

    public final String certificate;
    public final StorageProvider storageProvider;
    public final LcpNetProvider netProvider;
    public final CredentialHandler credentialHandler;
    public final StatusDocumentHandler statusDocumentHandler;
    /** The service the content module uses when a protected EPUB is opened (the last one built). */
    public static Service current;
    private final Set<String> statusProcessed = new HashSet<>();

    public Service(String certificate, StorageProvider storageProvider, LcpNetProvider netProvider,
                   CredentialHandler credentialHandler, StatusDocumentHandler statusDocumentHandler) {
        this.certificate = certificate;
        this.storageProvider = storageProvider;
        this.netProvider = netProvider;
        this.credentialHandler = credentialHandler;
        this.statusDocumentHandler = statusDocumentHandler;
    }

    public License openLicense(String licenseJson) {
        return new License(licenseJson);
    }

    /**
     * The content module's check when an EPUB holding a licence is opened: the licence's status
     * document goes to the status handler, and the next open asks the credential handler (so each
     * unlock attempt follows a status check). A passphrase kept from an earlier unlock opens it at once.
     */
    public boolean unlockContent(String licenseJson) {
        License license = openLicense(licenseJson);
        if (license.decryptWithStoredKey(storageProvider)) {
            return true;
        }
        if (license.getLink_Status() != null && statusProcessed.add(license.getId())) {
            license.setStatusDocumentProcessingFlag(true);
            statusDocumentHandler.process(license);
            return false;
        }
        statusProcessed.remove(license.getId());
        credentialHandler.decrypt(license);
        return license.isDecrypted();
    }

    public void injectLicense(String epubPath, License license) {
        injectLicense(epubPath, license.getOriginalContent());
    }

    /** Writes the licence into the EPUB as META-INF/license.lcpl, replacing any earlier one. */
    public void injectLicense(String epubPath, String licenseJson) {
        File epub = new File(epubPath);
        File tmp = new File(epubPath + ".lcpl.tmp");
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(epub));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (LICENSE_PATH.equals(entry.getName())) {
                    continue;
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                if (entry.getMethod() == ZipEntry.STORED) {
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(entry.getSize());
                    copy.setCompressedSize(entry.getCompressedSize());
                    copy.setCrc(entry.getCrc());
                }
                out.putNextEntry(copy);
                copyStream(in, out, buffer);
                out.closeEntry();
            }
            out.putNextEntry(new ZipEntry(LICENSE_PATH));
            out.write(licenseJson.getBytes("UTF-8"));
            out.closeEntry();
        } catch (IOException e) {
            tmp.delete();
            throw new IllegalStateException("injectLicense failed for " + epubPath, e);
        }
        if (!epub.delete() || !tmp.renameTo(epub)) {
            throw new IllegalStateException("injectLicense could not replace " + epubPath);
        }
    }

    private static void copyStream(InputStream in, java.io.OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
