/*
 * Holder for branding values, a home OPDS URL and a SplashScreen, accessed only through getters
 * and setters; both stay null until set, and toString prints them.
 */
package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class BrandingInfo {
    private String homeOpdsUrl;
    private SplashScreen splashScreen;

    public String getHomeOpdsUrl() {
        return this.homeOpdsUrl;
    }

    public SplashScreen getSplashScreen() {
        return this.splashScreen;
    }

    public void setHomeOpdsUrl(String homeOpdsUrl) {
        this.homeOpdsUrl = homeOpdsUrl;
    }

    public void setSplashScreen(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public String toString() {
        return "BrandingInfo{homeOpdsUrl='" + this.homeOpdsUrl + '\'' + ", splashScreen=" + this.splashScreen + '}';
    }
}
