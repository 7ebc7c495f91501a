package app.opds.feed;

/**
 * A downloadable format of an entry: its URL and MIME type.
 */
public class OpdsMedia {
    public final String url;
    public final String type;

    public OpdsMedia(String url, String type) {
        this.url = url;
        this.type = type;
    }
}
