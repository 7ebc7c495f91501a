/*
 * Opens the EPUB at path with java.util.zip and parses META-INF/container.xml, adding a Package
 * for each rootfile whose full-path names an existing entry; if none qualifies, it closes the zip
 * and throws IOException.
 */
package org.readium.sdk.android;

// Stand-in for the Readium SDK's Container (one opened EPUB file and its packages). Reads
// META-INF/container.xml from the zip and opens each rootfile as a Package.

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Container {
    private final String path;
    private final ZipFile zipFile;
    private final List<Package> packages = new ArrayList<>();

    Container(String path) throws Exception {
        this.path = path;
        this.zipFile = new ZipFile(path);
        Document doc = Package.parseXml(read("META-INF/container.xml"));
        NodeList rootfiles = doc.getElementsByTagNameNS("*", "rootfile");
        for (int i = 0; i < rootfiles.getLength(); i++) {
            Element rootfile = (Element) rootfiles.item(i);
            String fullPath = rootfile.getAttribute("full-path");
            if (!fullPath.isEmpty() && zipFile.getEntry(fullPath) != null) {
                packages.add(new Package(this, fullPath));
            }
        }
        if (packages.isEmpty()) {
            zipFile.close();
            throw new IOException("No package in " + path);
        }
    }

    public String getPath() {
        return path;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public Package getDefaultPackage() {
        return packages.isEmpty() ? null : packages.get(0);
    }

    public void close() {
        try {
            zipFile.close();
        } catch (IOException ignored) {
        }
    }

    /** The bytes of a zip entry, or null when there is none. */
    synchronized byte[] read(String entryName) throws IOException {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zipFile.getInputStream(entry)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
