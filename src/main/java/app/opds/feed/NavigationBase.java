package app.opds.feed;

/**
 * What every page of the catalog viewer has: a title and the address it came from.
 */
public class NavigationBase {
    public String id;
    public String title;
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title='" + title + "', url='" + url + "'}";
    }
}
