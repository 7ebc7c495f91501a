package app.store.url;

import app.eula.AppUtils;
import app.io.zip.StringTools;
import app.reader.request.AppEnvironment;

import com.ixrovel.bookari.BookariServiceUrl;
import com.ixrovel.bookari.store.PurchaseOrigin;

public class BuyUrlBuilder {

    public static final String[] bookariUrls;
    public static final String defaultUrl;
    static {
        bookariUrls = new String[]{BookariServiceUrl.DW.url, BookariServiceUrl.STORE_ASSIMIL.url, BookariServiceUrl.STORE.url};
        defaultUrl = BookariServiceUrl.DW.url;
    }

    public static String buildBuyFullVersionUrl(PurchaseOrigin purchaseOrigin, String email) {
        i.a.a.a storeUri = i.a.a.a.b(defaultUrl);
        i.a.a.a _uri = storeUri.f("/storeApi/buy").a("isbn", "9782700561395").a("store", "bookari-assimil-store");
        if (StringTools.isNotEmpty(email))
            _uri = _uri.a("email", email);
        _uri = updateDwBookariComUrlWithParams(_uri, purchaseOrigin);
        String uriString = _uri.toString();
        q.a.a.d.a("buildBuyFullVersionUrl: %s", uriString);
        return uriString;
    }

    public static i.a.a.a updateDwBookariComUrlWithParams(i.a.a.a uri, PurchaseOrigin purchaseOrigin) {
        String uriString = uri.toString();
        // true when the URL starts with one of the store base URLs
        boolean matching = false;
        if (!StringTools.isEmpty(uriString) && bookariUrls != null && bookariUrls.length != 0) {
            for (String prefix : bookariUrls) {
                if (StringTools.startsWith(uriString, prefix)) {
                    matching = true;
                    break;
                }
            }
        }
        if (matching) {
            uri = AppUtils.Helpers.addDeviceParams(uri, AppEnvironment.getInstance());
            if (!uri.k.containsKey("purchaseOriginId")) uri = uri.a("purchaseOriginId", Integer.toString(purchaseOrigin.id));
            q.a.a.d.a("updateDwBookariComUrlWithParams: %s", uri);
        }
        return uri;
    }

    public static String appendPurchaseOrigin(String uriString, PurchaseOrigin purchaseOrigin) {
        return updateDwBookariComUrlWithParams(i.a.a.a.b(uriString), purchaseOrigin).toString();
    }
}
