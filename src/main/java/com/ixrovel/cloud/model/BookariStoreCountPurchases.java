package com.ixrovel.cloud.model;

import java.util.Date;

/**
 * The store purchase count kept in the preferences (as Gson JSON) with the time it was fetched.
 * It is fetched again once it is a day old.
 */
public class BookariStoreCountPurchases {
    public static final long REFRESH_DELAY_MS = 24L * 60L * 60L * 1000L;

    private int count;
    private String storeName;
    private Date date;

    public BookariStoreCountPurchases(int count, String storeName, Date date) {
        this.count = count;
        this.storeName = storeName;
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public String getStoreName() {
        return storeName;
    }

    public Date getDate() {
        return date;
    }

    public boolean shouldRefresh() {
        return date == null || System.currentTimeMillis() - date.getTime() >= REFRESH_DELAY_MS;
    }
}
