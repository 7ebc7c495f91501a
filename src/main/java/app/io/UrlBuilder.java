/*
 * Accumulates a URL in one StringBuilder: path segments are joined with slashes, query parameters
 * get URL-encoded values, and toString yields the text built so far.
 */
package app.io;

import android.util.Log;

import com.bugsnag.android.Bugsnag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {

    public final StringBuilder url;
    /**
     * The first parameter is introduced with "?", later ones with "&".
     */
    public boolean hasParams;

    public UrlBuilder(String urlRootPath) {
        url = new StringBuilder(urlRootPath);
    }

    public UrlBuilder appendParam(String name, Object value) {
        // A null value adds neither its name nor a separator.
        if (value == null) {
            return this;
        }
        url.append(hasParams ? "&" : "?");
        hasParams = true;

        try {
            // The name is added unencoded; the value is form-encoded, so on root "base",
            // appendPath("a") then appendParam("q", "x y") gives base/a?q=x+y.
            url.append(name).append("=")
                   .append(URLEncoder.encode("" + value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            String message = "WARNING! Could not encode param: " + value
                                     + ", ignoring param " + name
                                     + " in (partial) URL: " + url;
            Log.w("MnoUrlBuilder", message);
            RuntimeException exception = new RuntimeException(message);
            Bugsnag.notify(exception, null);
        }
        return this;
    }

    public UrlBuilder appendPath(String path) {
        // A slash is added only after non-empty text that does not already end in one.
        if (url.length() > 0 && url.charAt(url.length() - 1) != '/') {
            url.append("/");
        }
        url.append(path);

        return this;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
