/*
 * A ContentTransformer that hands back the given byte array itself, ignoring url, content type,
 * manifest item and package; a single shared INSTANCE serves all callers.
 */
package app.reader.epub.readium;

import app.server.ContentTransformer;
import org.readium.sdk.android.ManifestItem;

/**
 * Returns the content unchanged
 */
public final class PassThroughFilter implements ContentTransformer {
    public static final PassThroughFilter INSTANCE = new PassThroughFilter();

    @Override
    public final byte[] transform(byte[] data, String url, String contentType, ManifestItem item, org.readium.sdk.android.Package pckg) {
        return data;
    }
}
