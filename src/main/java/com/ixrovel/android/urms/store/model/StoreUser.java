package com.ixrovel.android.urms.store.model;

/**
 * The user logged in to a URMS store, kept as JSON in the store service preferences.
 */
public class StoreUser {
    private String userId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
