package org.readium.sdk.android;

// Stand-in for the Readium SDK's native entry point (org.readium.sdk.android.EPub3): opens an EPUB
// file as a Container. This stand-in does the work in Java: it reads the file's
// META-INF/container.xml and each package document with java.util.zip and the DOM parser. A book
// holding an LCP licence (META-INF/license.lcpl) opens only once the LCP service unlocks it.

import org.readium.sdk.lcp.Service;

import java.io.File;

public final class EPub3 {
    private EPub3() {
    }

    /** The opened book, or null when the file is missing or is not a readable EPUB. */
    public static Container openBook(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Container container = new Container(path);
            byte[] licence = container.read("META-INF/license.lcpl");
            if (licence != null && !(Service.current != null && Service.current.unlockContent(new String(licence, "UTF-8")))) {
                container.close();
                return null;
            }
            return container;
        } catch (Exception e) {
            return null;
        }
    }
}
