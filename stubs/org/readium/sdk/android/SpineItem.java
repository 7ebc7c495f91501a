package org.readium.sdk.android;

// Stand-in for the Readium SDK's SpineItem: one itemref of the spine with its manifest href and
// rendition properties.

public class SpineItem {
    private final String idRef;
    private final String href;
    private final String mediaType;
    private final String properties;
    private final boolean linear;
    /** The label of the first navigation entry pointing into this item (set by Package). */
    String title;

    public SpineItem(String idRef, String href, String mediaType, String properties, boolean linear) {
        this.idRef = idRef;
        this.href = href;
        this.mediaType = mediaType;
        this.properties = properties != null ? properties : "";
        this.linear = linear;
    }

    public String getIdRef() {
        return idRef;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLinear() {
        return linear;
    }

    private boolean has(String property) {
        for (String p : properties.split("\\s+")) {
            if (p.equals(property)) {
                return true;
            }
        }
        return false;
    }

    /** Pre-paginated, by its own properties or else by the package's layout. */
    public boolean isFixedLayout(Package pckg) {
        if (has("rendition:layout-pre-paginated")) {
            return true;
        }
        if (has("rendition:layout-reflowable")) {
            return false;
        }
        return pckg != null && "pre-paginated".equals(pckg.getRenditionLayout());
    }

    /** Scrolled as one document, by its own properties or else by the package's flow. */
    public boolean isRenditionFlowScrolled(Package pckg) {
        if (has("rendition:flow-scrolled-doc") || has("rendition:flow-scrolled-continuous")) {
            return true;
        }
        if (has("rendition:flow-paginated")) {
            return false;
        }
        return pckg != null && pckg.getRenditionFlow().startsWith("scrolled");
    }
}
