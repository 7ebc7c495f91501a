// Stand-in for the Desk.com Android SDK (refused here): the help site the SDK talks to.
package com.desk.android.sdk.config;

public interface DeskConfig {
    /** Address of the help site. */
    String getHostname();
}
