package com.ixrovel.android.billing;

/**
 * The in-app products of the market, each with the key under which its purchase is recorded
 * (the "inapp" table's product_id).
 */
public enum InAppProduct {
    UNKNOWN(""),
    EDIT_GESTURES("com.ixrovel.reader.inapp.gestures"),
    NOTE_TAB("com.ixrovel.reader.inapp.note_tab"),
    REMOVE_ADS("com.ixrovel.reader.inapp.remove_ads"),
    GO_PREMIUM("com.ixrovel.reader.inapp.premium");

    public final String key;

    InAppProduct(String key) {
        this.key = key;
    }
}
