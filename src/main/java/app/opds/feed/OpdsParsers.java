package app.opds.feed;

/**
 * The feed parsers by format; only Atom (OPDS 1.x) is read.
 */
public final class OpdsParsers {
    public static final OpdsFeedParser ATOM = OpdsFeedParser.INSTANCE;

    private OpdsParsers() {
    }
}
