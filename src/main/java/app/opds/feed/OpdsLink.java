package app.opds.feed;

import java.util.Locale;

/**
 * An Atom/OPDS link: href, rel, type and title, plus the OPDS price and the facet state.
 */
public class OpdsLink {
    public static final String REL_ACQUISITION = "http://opds-spec.org/acquisition";
    public static final String REL_BUY = "http://opds-spec.org/acquisition/buy";
    public static final String REL_SAMPLE = "http://opds-spec.org/acquisition/sample";
    public static final String REL_IMAGE = "http://opds-spec.org/image";
    public static final String REL_THUMBNAIL = "http://opds-spec.org/image/thumbnail";
    public static final String REL_FACET = "http://opds-spec.org/facet";
    public static final String REL_FEATURED = "http://opds-spec.org/featured";
    public static final String REL_GALLERY = "gallery";

    public String href;
    public String rel;
    public String type;
    public String title;
    /** Price value and currency code of an acquisition link, null when free. */
    public String priceValue;
    public String currency;
    /** Facet group and whether the facet is the active one. */
    public String facetGroup;
    public boolean available;
    /** The formats an indirect acquisition ends in (opds:indirectAcquisition types). */
    public final java.util.List<String> indirectTypes = new java.util.ArrayList<>();

    public OpdsLink() {
    }

    public OpdsLink(String href, String rel, String type, String title) {
        this.href = href;
        this.rel = rel;
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    /** The type without its parameters (";profile=..."), lower case; "" when there is none. */
    public String getMimeType() {
        if (type == null) return "";
        int semicolon = type.indexOf(';');
        return (semicolon >= 0 ? type.substring(0, semicolon) : type).trim().toLowerCase(Locale.US);
    }

    public boolean supportsMimetype(String mimetype) {
        if (mimetype == null) return false;
        if (mimetype.equalsIgnoreCase(getMimeType())) return true;
        for (String indirect : indirectTypes) {
            if (mimetype.equalsIgnoreCase(indirect)) return true;
        }
        return false;
    }

    public boolean isAcquisition() {
        return rel != null && rel.startsWith(REL_ACQUISITION);
    }

    public boolean isBuyLink() {
        return REL_BUY.equals(rel);
    }

    public boolean isSampleLink() {
        return REL_SAMPLE.equals(rel) || "preview".equals(rel);
    }

    public boolean isImage() {
        return REL_IMAGE.equals(rel) || REL_THUMBNAIL.equals(rel) || "x-stanza-cover-image".equals(rel)
                || "x-stanza-cover-image-thumbnail".equals(rel);
    }

    public boolean isGallery() {
        return REL_GALLERY.equals(rel) || REL_FEATURED.equals(rel);
    }

    public boolean isFacet() {
        return REL_FACET.equals(rel);
    }

    public boolean hasPrice() {
        if (priceValue == null) return false;
        try {
            return Double.parseDouble(priceValue.replace(',', '.')) > 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Something that has to be paid for. */
    public boolean isBuyable() {
        return isBuyLink() || hasPrice();
    }

    /** An acquisition that needs a DRM system (Adobe ACSM, or an indirect acquisition). */
    public boolean isDrmRequired() {
        return "application/vnd.adobe.adept+xml".equals(getMimeType()) || (isAcquisition() && !indirectTypes.isEmpty()
                && !"application/vnd.adobe.adept+xml".equals(getMimeType()) && !supportsDirectFile());
    }

    boolean supportsDirectFile() {
        String mime = getMimeType();
        return "application/epub+zip".equals(mime) || "application/pdf".equals(mime);
    }

    /** A free acquisition of an EPUB or PDF file that can be downloaded directly. */
    public boolean isDownloadable() {
        return isAcquisition() && !isBuyable() && !isSampleLink() && supportsDirectFile();
    }

    public String price() {
        return getPriceLabel();
    }

    public String getPriceLabel() {
        if (priceValue == null) return null;
        return currency == null ? priceValue : priceValue + " " + currency;
    }

    @Override
    public String toString() {
        return "OpdsLink{" + rel + ", " + type + ", " + href + "}";
    }
}
