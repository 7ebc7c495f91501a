// Stand-in for the Desk.com Android SDK (refused here): how the "contact us" form is filled.
package com.desk.android.sdk.config;

public interface ContactUsConfig {
    String getEmailAddress();

    String getSubject();

    String getBody();
}
