package app.prefs.sync;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.Preference;

import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * "Notifications": turning them off removes the notifications the app is showing. The new value is
 * stored by the preference itself.
 */
public final class ShowNotificationChangeListener implements Preference.OnPreferenceChangeListener {
    public final EditPreferences activity;

    public ShowNotificationChangeListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!Boolean.TRUE.equals(newValue)) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        }
        return true;
    }
}
