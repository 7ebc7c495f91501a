/*
 * Builds store purchase URLs. buildBuyFullVersionUrl starts from the default store URL and adds
 * the buy path, fixed isbn and store parameters and an optional email. It then passes the result
 * through updateDwBookariComUrlWithParams, which adds device parameters and a purchase origin id
 * only when the URL begins with one of the known store base URLs. appendPurchaseOrigin applies
 * that same step to any URL string.
 */
package app.store.url;

import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.reader.request.AppEnvironment;

import com.ixrovel.bookari.BookariServiceUrl;
import com.ixrovel.bookari.store.PurchaseOrigin;

public class BuyUrlBuilder {

    public static final String[] bookariUrls;
    public static final String defaultUrl;
    static {
        // These prefixes decide which URLs receive device and origin parameters; the default URL
        // is among them, so buy URLs always match.
        bookariUrls = new String[]{BookariServiceUrl.DW.url, BookariServiceUrl.STORE_ASSIMIL.url, BookariServiceUrl.STORE.url};
        defaultUrl = BookariServiceUrl.DW.url;
    }

    public static String buildBuyFullVersionUrl(PurchaseOrigin purchaseOrigin, String email) {
        io.mikael.urlbuilder.UrlBuilder storeUri = io.mikael.urlbuilder.UrlBuilder.fromString(defaultUrl);
        io.mikael.urlbuilder.UrlBuilder _uri = storeUri.withPath("/storeApi/buy").addParameter("isbn", "9782700561395").addParameter("store", "bookari-assimil-store");
        // A null or empty email is left out rather than sent as an empty parameter.
        if (StringUtils.isNotEmpty(email))
            _uri = _uri.addParameter("email", email);
        _uri = updateDwBookariComUrlWithParams(_uri, purchaseOrigin);
        String uriString = _uri.toString();
        timber.log.Timber.d("buildBuyFullVersionUrl: %s", uriString);
        return uriString;
    }

    public static io.mikael.urlbuilder.UrlBuilder updateDwBookariComUrlWithParams(io.mikael.urlbuilder.UrlBuilder uri, PurchaseOrigin purchaseOrigin) {
        String uriString = uri.toString();
        // true when the URL starts with one of the store base URLs
        boolean matching = false;
        // An empty URL or an empty prefix list leaves matching false, so the URL is returned
        // unchanged.
        if (!StringUtils.isEmpty(uriString) && bookariUrls != null && bookariUrls.length != 0) {
            for (String prefix : bookariUrls) {
                if (StringUtils.startsWith(uriString, prefix)) {
                    matching = true;
                    break;
                }
            }
        }
        if (matching) {
            uri = AppUtils.Helpers.addDeviceParameters(uri, AppEnvironment.getInstance());
            // An existing purchaseOriginId is kept, e.g. a URL already carrying purchaseOriginId=3
            // is not changed; purchaseOrigin is dereferenced only when the parameter is absent.
            if (!uri.queryParameters.containsKey("purchaseOriginId")) uri = uri.addParameter("purchaseOriginId", Integer.toString(purchaseOrigin.id));
            timber.log.Timber.d("updateDwBookariComUrlWithParams: %s", uri);
        }
        return uri;
    }

    public static String appendPurchaseOrigin(String uriString, PurchaseOrigin purchaseOrigin) {
        return updateDwBookariComUrlWithParams(io.mikael.urlbuilder.UrlBuilder.fromString(uriString), purchaseOrigin).toString();
    }
}
