/*
 * Pairs a cloud token with an email address, which LoyalizrResponse exposes as its user. Both
 * fields are null until set, and toString prints both in full.
 */
package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class CloudSigninToken {
    private String cloudToken;
    private String email;

    public String getCloudToken() {
        return this.cloudToken;
    }

    public String getEmail() {
        return this.email;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "CloudSigninToken{email='" + this.email + '\'' + ", cloudToken='" + this.cloudToken + '\'' + '}';
    }
}
