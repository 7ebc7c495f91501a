// Stand-in for the Facebook SDK's core (facebook-core, an app-events service not rebuilt here):
// initialising only records that it was done; nothing is fetched or sent.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }
}
