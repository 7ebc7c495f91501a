/*
 * Exposes the URMS service URL as a static constant for shared use.
 */
package app.store.url;

import com.ixrovel.bookari.BookariServiceUrl;

public class ServiceUrls {
    public static final String urmsUrl = BookariServiceUrl.URMS.url;
}
