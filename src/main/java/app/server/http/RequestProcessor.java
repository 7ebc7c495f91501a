package app.server.http;

/**
 * Answers one request of the local content server, whether it came over the socket server or
 * from a WebView's request interception.
 */
public interface RequestProcessor {
    void handle(HttpRequest2 request, ResponseWriter response);
}
