/*
 * Adds an Accept-Language header built from the JVM default locale to each request that lacks one,
 * and leaves any existing header untouched.
 */
package app.network;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import app.util.text.StringHelpers;

public class AcceptLanguageInterceptor implements HttpRequestInterceptor {
    
    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        // Check if the header is not present
        if (!request.containsHeader("Accept-Language")) {
            // if there is no header, we add it
            Locale currentLocal = Locale.getDefault();
            String lang = currentLocal.getLanguage();
            // The country is added only when it is non-empty, joined to the language with a
            // hyphen; otherwise the header carries the bare language code.
            if (currentLocal.getCountry() != null && currentLocal.getCountry().length() > 0) {
                lang = StringHelpers.newBuilderTwoStrings(lang, "-").append(currentLocal.getCountry()).toString();
            }
            // Add the header param
            request.addHeader("Accept-Language", lang);
        }
    }
}
