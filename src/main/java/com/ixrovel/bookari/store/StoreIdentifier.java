package com.ixrovel.bookari.store;

import com.ixrovel.bookari.BookariServiceUrl;

/**
 * The stores the apps link to, with the root address of each.
 */
public enum StoreIdentifier {
    /** The publisher's store. */
    ASSIMIL_IXROVEL(BookariServiceUrl.STORE_ASSIMIL.url);

    /** Root address, without a trailing slash. */
    public final String rootUrl;

    StoreIdentifier(String rootUrl) {
        this.rootUrl = rootUrl;
    }
}
