/*
 * URMS sign-in data: two tokens, a user name, a store name and a list of ccids. isValid checks
 * that the required values are present.
 */
package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

import java.util.List;

@KeepClass
public class UrmsDrmSignin {
    private String accessToken;
    private String authToken;
    private List<String> ccids;
    private String storeName;
    private String username;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public List<String> getCcids() {
        return this.ccids;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Requires authToken, accessToken, username and storeName to be non-null; ccids is not
     * checked, and empty strings still pass. Example: all four set with ccids null gives true;
     * username null gives false.
     */
    public boolean isValid() {
        return (this.authToken == null || this.accessToken == null || this.username == null || this.storeName == null) ? false : true;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCcids(List<String> ccids) {
        this.ccids = ccids;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "UrmsDrmSignin{accessToken='" + this.accessToken + '\'' + ", authToken='" + this.authToken + '\'' + ", username='" + this.username + '\'' + ", vendorId='" + this.storeName + '\'' + ", ccids=" + this.ccids + '}';
    }
}
