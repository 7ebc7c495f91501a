package com.ixrovel.bookari.store;

/**
 * Where in the app a purchase was started; sent to the store as "purchaseOriginId".
 */
public enum PurchaseOrigin {
    /** The buy button of the book details screen. */
    APP_INFOS_BUY(1),
    /** The "buy the full version" entry of the reader, or a link in a disabled (sample) book. */
    BOOK_DISABLED_MENU(2),
    /** A store page opened from an OPDS catalog. */
    APP_STORE_ODPS(3);

    public final int id;

    PurchaseOrigin(int id) {
        this.id = id;
    }
}
