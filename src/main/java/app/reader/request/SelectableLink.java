/*
 * Mutable link with a display label, a URL and a selected flag; getName returns the label for
 * UrlNamed callers.
 */
package app.reader.request;

import app.core.model.UrlNamed;

public class SelectableLink implements UrlNamed {
    public String label;
    public boolean selected;
    public String url;

    public SelectableLink(String label, String url, boolean selected) {
        this.label = label;
        this.url = url;
        this.selected = selected;
    }

    public String getName() {
        return this.label;
    }

    public String getUrl() {
        return this.url;
    }
}
