package com.ixrovel.android.billing.market;

/**
 * Constants of the in-app billing market.
 */
public class Consts {

    /**
     * State of a purchase as the market reports it, by its numeric code.
     */
    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED;

        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = values();
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }
}
