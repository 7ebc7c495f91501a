package app.core.android.util;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class SdkVersions {

    private SdkVersions() {
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
