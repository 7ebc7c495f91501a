// Stand-in for the rate-me library (com.androidsx:rate-me, refused here): a plain rating dialog
// and its launch counter, written from the app's calls.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/** Counts the app launches since the install (or since the last reset) in shared preferences. */
public final class RateMeDialogTimer {
    private static final String PREFS = "rate_me";

    public static Date installDate = new Date();
    public static int launchTimes;
    public static boolean optOut;

    private RateMeDialogTimer() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Called at each start: loads the state and counts this launch. */
    public static synchronized void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong("installDate", 0) == 0) {
            editor.putLong("installDate", new Date().getTime());
        }
        int launches = prefs.getInt("launchTimes", 0) + 1;
        editor.putInt("launchTimes", launches);
        editor.apply();
        installDate = new Date(prefs.getLong("installDate", new Date().getTime()));
        launchTimes = launches;
        optOut = prefs.getBoolean("optOut", false);
    }

    /** Starts counting again, after the dialog was shown. */
    public static synchronized void clearSharedPreferences(Context context) {
        prefs(context).edit().remove("installDate").remove("launchTimes").apply();
        installDate = new Date();
        launchTimes = 0;
    }

    public static synchronized void setOptOut(Context context, boolean value) {
        prefs(context).edit().putBoolean("optOut", value).apply();
        optOut = value;
    }
}
