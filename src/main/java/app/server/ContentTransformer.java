/*
 * Declares a single operation that takes a resource's bytes, its MIME type, file name, manifest
 * item and package, and returns the transformed bytes.
 */
package app.server;

import org.readium.sdk.android.ManifestItem;

public interface ContentTransformer {
    /**
     * @return bytes with transformation applied
     */
    byte[] transform(
            byte[] input,
            String mime,
            String filename,
            ManifestItem manifestItem,
            org.readium.sdk.android.Package xpubSdkPackage);
}
