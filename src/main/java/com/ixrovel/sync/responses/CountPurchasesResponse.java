package com.ixrovel.sync.responses;

/**
 * Reply of the store's purchase count URL (read with Gson): how many books the user bought in
 * which store.
 */
public class CountPurchasesResponse {
    private int count;
    private String storeName;

    public int getCount() {
        return count;
    }

    public String getStoreName() {
        return storeName;
    }
}
