/*
 * Supplies the EPUB format of the file at a path. It gives EPUB3 only when the file exists and its
 * read version string starts with "3". It gives EPUB2 in every other case, including a missing
 * file or a version that could not be read.
 */
package app.reader2;

import app.core.model.ValueSupplier;
import app.eula.AppUtils;
import app.io.Pair2;
import app.io.zip.StringUtils;

import com.hw.cookie.ebookreader.model.FileFormat;

import java.io.File;

public final class FileFormatSupplier implements ValueSupplier {
    public final EbookEngineProvider provider;
    public final String path;

    @Override // app.core.model.ValueSupplier
    public final Object get() {
        FileFormat format;
        // A missing file defaults to EPUB2 without anything being read.
        if (!new File(this.path).exists()) {
            format = FileFormat.EPUB2;
        } else {
            Pair2 readEpubVersion = AppUtils.Helpers.readEpubVersion(this.provider, new File(this.path));
            if (readEpubVersion != null) {
                // Example: version "3.0" gives EPUB3, while "2.0.1" gives EPUB2.
                if (!StringUtils.startsWith((String) readEpubVersion.second, "3")) {
                    format = FileFormat.EPUB2;
                } else {
                    format = FileFormat.EPUB3;
                }
            } else {
                format = FileFormat.EPUB2;
            }
        }
        return format;
    }

    public FileFormatSupplier(EbookEngineProvider ebookEngineProvider, String str) {
        this.provider = ebookEngineProvider;
        this.path = str;
    }
}
