// Stand-in for the Bugsnag Android crash-reporting SDK (bugsnag-android-core is not served here).
package com.bugsnag.android;

/**
 * Called before an error report is kept; returning false drops the report.
 */
public interface OnErrorCallback {
    boolean onError(Event event);
}
