package com.ixrovel.android.urms.store.model;

/**
 * Answer of the URMS store login call: the store access token and the URMS authentication token
 * used to create the SDK profile.
 */
public class LoginResponse {
    public String token;
    public String authToken;
}
