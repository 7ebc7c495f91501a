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
            uri = URI.create(escapeIllegal(url));
        }
        return new ParsedUrl(uri);
    }

    private static String escapeIllegal(String url) {
        String hex = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c <= 0x20 || c == 0x7F || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0xF));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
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
