/*
 * Copies each Set-Cookie header of an HTTP response into the Android CookieManager under the
 * request's absolute URL, built with the same helper the request interceptor uses.
 */
package app.core.net.http;

import android.webkit.CookieManager;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Stores the cookies a response sets, so the web views and later requests send them back.
 */
public class CookieResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        // Without the request in the context there is no URL to store the cookies under, so
        // nothing is saved.
        if (request == null) {
            return;
        }
        String url = CookieRequestInterceptor.requestUrl(request, context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Each header is stored separately, so a response that sets three cookies makes three
        // setCookie calls.
        for (Header header : response.getHeaders("Set-Cookie")) {
            cookieManager.setCookie(url, header.getValue());
        }
    }
}
