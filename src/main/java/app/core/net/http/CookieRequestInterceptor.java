package app.core.net.http;

import android.webkit.CookieManager;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Sends the cookies the web views hold for the request's URL, unless the caller set a Cookie
 * header itself.
 */
public class CookieRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        if (request.containsHeader("Cookie")) {
            return;
        }
        String url = requestUrl(request, context);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null && !cookie.isEmpty()) {
            request.addHeader("Cookie", cookie);
        }
    }

    /**
     * The absolute URL of the request: its request URI, after the target host when relative.
     */
    static String requestUrl(HttpRequest request, HttpContext context) {
        String uri = request.getRequestLine().getUri();
        if (ParsedUrl.parse(uri).isRelative()) {
            HttpHost host = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            if (host != null) {
                return host.toURI() + uri;
            }
        }
        return uri;
    }
}
