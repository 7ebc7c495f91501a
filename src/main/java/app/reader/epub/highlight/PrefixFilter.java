/*
 * FilenameFilter that accepts a file when its name begins with the stored prefix, compared
 * case-sensitively because ignoreCase is false. The directory argument is never consulted.
 */
package app.reader.epub.highlight;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilter(String prefix2) {
        this.prefix = prefix2;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File dir, String filename) {
        Intrinsics.checkNotNullParameter(this.prefix, "$prefix");
        Intrinsics.checkNotNullExpressionValue(filename, "filename");
        return StringsKt.startsWith(filename, this.prefix, false);
    }
}
