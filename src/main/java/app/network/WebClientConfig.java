/*
 * Pairs a user agent string with a CookieSetup, with a static instance field for sharing one such
 * pair.
 */
package app.network;

import app.dialog.CookieSetup;

public class WebClientConfig {
    
    public static WebClientConfig instance;
    
    public String userAgent;
    
    public CookieSetup cookieManager;
    
    public WebClientConfig(String userAgent, CookieSetup cookieManager) {
        this.userAgent = userAgent;
        this.cookieManager = cookieManager;
    }
}
