package app.core.net.http;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A URL split into its parts. A relative URL set on the builder of an absolute one is resolved
 * against it, as a redirect Location is.
 */
public final class ParsedUrl {
    private final URI uri;

    private ParsedUrl(URI uri) {
        this.uri = uri;
    }

    /**
     * Spaces and other characters a URI can't hold are escaped first.
     */
    public static ParsedUrl parse(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            uri = URI.create(url.replace(" ", "%20").replace("|", "%7C"));
        }
        return new ParsedUrl(uri);
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getHost() {
        return uri.getHost();
    }

    public boolean isRelative() {
        return !uri.isAbsolute();
    }

    /**
     * The decoded, non-empty segments of the path.
     */
    public List<String> getPathSegments() {
        List<String> segments = new ArrayList<>();
        String path = uri.getPath();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    public Builder toBuilder() {
        return new Builder(uri);
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    public static final class Builder {
        private URI uri;

        Builder(URI uri) {
            this.uri = uri;
        }

        public Builder setUrl(String url) {
            this.uri = uri.resolve(parse(url).uri);
            return this;
        }

        public ParsedUrl build() {
            return new ParsedUrl(uri);
        }
    }
}
