package app.reader.epub.highlight;

import k.n.c.Intrinsics;
import k.r.g_2;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Only the file name and the stored prefix decide the result; the directory argument is never
 * read.
 */
public final class PrefixFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilter(String prefix2) {
        this.prefix = prefix2;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File dir, String filename) {
        String prefix2 = this.prefix;
        Intrinsics.e(prefix2, "$prefix");
        Intrinsics.d(filename, "filename");
        return g_2.B(filename, prefix2, false, 2);
    }
}
