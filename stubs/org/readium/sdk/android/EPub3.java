package org.readium.sdk.android;

// Stand-in for the Readium SDK's native entry point (org.readium.sdk.android.EPub3): opens an EPUB
// file as a Container. This stand-in does the work in Java: it reads the file's
// META-INF/container.xml and each package document with java.util.zip and the DOM parser.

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
            return new Container(path);
        } catch (Exception e) {
            return null;
        }
    }
}
