package com.ixrovel.android.urms.store.model;

/**
 * Body of the URMS store login call.
 */
public class LoginRequest {
    public String username;
    public String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
