/*
 * Holds a request's method, path and query parameters. Headers start as an empty insertion-ordered
 * multimap that callers fill after construction.
 */
package app.server.http;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.Locale;

public class HttpRequest2 {
    public final Multimap<String, String> headers;
    public final String method;
    public final String path;
    public final Multimap<String, String> queryParams;

    public HttpRequest2(String path, Multimap<String, String> queryParams, String method) {
        super();
        headers = LinkedListMultimap.create();
        this.queryParams = queryParams;
        this.path = path;
        this.method = method;
    }

    /**
     * Uses Locale.US so the result does not shift with the device locale. It only transforms the
     * argument and never reads the headers map.
     */
    public final String lowerCaseHeader(String header) {
        return header.toLowerCase(Locale.US);
    }
}
