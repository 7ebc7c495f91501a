// Stand-in for Google Analytics (play-services-analytics, refused here): the library's log
// level setting, kept only.
package com.google.android.gms.analytics;

public class Logger {
    public int logLevel;

    public void setLogLevel(int level) {
        this.logLevel = level;
    }
}
