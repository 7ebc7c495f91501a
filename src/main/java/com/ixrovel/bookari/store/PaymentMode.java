/*
 * Maps each payment mode to a persistent integer id and an optional key string, offers reverse
 * lookups by either value that fall back to UNKNOWN, and flags which modes require a tax rate.
 */
package com.ixrovel.bookari.store;

import app.io.zip.StringUtils;

public enum PaymentMode {
    UNKNOWN("", 0), PAYPAL("paypal", 1), ITUNES("", 2), EXTERNAL_SYSTEM("", 3), CREDIT_CARD("", 4), STRIPE_CREDIT_CARD("stripe", 5);

    public final int id;
    public final String wcKey;

    PaymentMode(int id) {
        this.id = id;
        this.wcKey = null;
    }

    PaymentMode(String wcKey, int id) {
        this.id = id;
        this.wcKey = wcKey;
    }

    /**
     * Linear scan over values(); a null or unmatched id gives UNKNOWN, e.g. from(5) returns
     * STRIPE_CREDIT_CARD.
     */
    public static PaymentMode from(Integer id) {
        if (id != null) {
            for (PaymentMode value : values()) {
                if (value.id == id) return value;
            }
        }
        return UNKNOWN;
    }

    public static PaymentMode fromWcKey(String key) {
        if (key != null) {
            for (PaymentMode value : values()) {
                if (StringUtils.areEqual(value.wcKey, key)) return value;
            }
        }
        return UNKNOWN;
    }

    public boolean getMustHaveTaxRate() {
        switch (this) {
            case PAYPAL:
            case CREDIT_CARD:
                return true;
            default:
                return false;
        }
    }
}
