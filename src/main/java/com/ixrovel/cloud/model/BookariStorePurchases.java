/*
 * Plain holder for two string values, a count and a purchases value, with accessors and a toString
 * for logging.
 */
package com.ixrovel.cloud.model;

import app.io.zip.StringUtils;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class BookariStorePurchases {
    private String count;
    private String myPurchases;

    @SuppressWarnings("unused")
    public static boolean isValid(BookariStorePurchases purchases) {
        return purchases != null && StringUtils.isNotEmpty(purchases.getCount()) && StringUtils.isNotEmpty(purchases.getMyPurchases());
    }

    public String getCount() {
        return count;
    }

    public String getMyPurchases() {
        return myPurchases;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setMyPurchases(String myPurchases) {
        this.myPurchases = myPurchases;
    }

    @Override
    public String toString() {
        return "BookariStorePurchases{" +
                "count='" + count + '\'' +
                ", myPurchases='" + myPurchases + '\'' +
                '}';
    }
}
