package app.prefs.sync;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;

/**
 * "E-paper mode": ThemeManager reads the flag from the preferences on each call, so the screen is
 * rebuilt once the new value is stored, to show it without animations (or with them again).
 */
public enum EpaperModeChangeListener implements Preference.OnPreferenceChangeListener {
    INSTANCE;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = preference.getContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.getWindow().getDecorView().post(activity::recreate);
        }
        return true;
    }
}
