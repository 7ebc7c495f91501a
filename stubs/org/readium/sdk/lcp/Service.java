package org.readium.sdk.lcp;

// Stand-in for the Readium LCP SDK (native licence engine), which cannot be had here. Licences are
// read as the JSON documents they are, and injected into EPUB files, but no content key is ever
// unlocked: decrypt never succeeds, so protected books stay closed with a clear failure.

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
