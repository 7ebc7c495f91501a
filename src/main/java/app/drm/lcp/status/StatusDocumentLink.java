/*
 * Holds one link of a status document as plain strings, with every field guaranteed to be
 * non-null.
 */
package app.drm.lcp.status;

public class StatusDocumentLink {
    public final String rel;
    public final String href;
    public final String type;
    public final String templated;
    public final String title;
    public final String profile;

    public StatusDocumentLink(String rel, String href, String type, String templated, String title, String profile) {
        // Each null argument becomes an empty string, so findLink and toString can read any field
        // without a null check.
        this.rel = rel == null ? "" : rel;
        this.href = href == null ? "" : href;
        this.type = type == null ? "" : type;
        this.templated = templated == null ? "" : templated;
        this.title = title == null ? "" : title;
        this.profile = profile == null ? "" : profile;
    }

    @Override
    public String toString() {
        return "StatusDocumentLink{" + "rel='" + rel + '\'' + ", href='" + href + '\'' + ", type='" + type + '\'' + ", templated='" + templated + '\'' + ", title='" + title + '\'' + ", profile='" + profile + '\'' + '}';
    }
}
