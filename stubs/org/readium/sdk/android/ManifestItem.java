package org.readium.sdk.android;

// Stand-in for the Readium SDK's ManifestItem: one item of the package manifest.

public class ManifestItem {
    private final String id;
    private final String href;
    private final String mediaType;
    private final String properties;

    public ManifestItem(String id, String href, String mediaType, String properties) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
        this.properties = properties != null ? properties : "";
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getProperties() {
        return properties;
    }

    /** The EPUB 3 cover image: the item whose properties hold "cover-image". */
    public boolean isCover() {
        return hasProperty("cover-image");
    }

    public boolean hasProperty(String property) {
        for (String p : properties.split("\\s+")) {
            if (p.equals(property)) {
                return true;
            }
        }
        return false;
    }
}
