package app.dialog;

import android.content.Context;
import android.webkit.CookieSyncManager;

public class CookieSetup {

    /**
     * Creates the CookieSyncManager instance for the given context.
     */
    public CookieSetup(Context context) {
        // Must run before any CookieSyncManager.getInstance call, which fails until an instance
        // exists.
        CookieSyncManager.createInstance(context);
    }
}
