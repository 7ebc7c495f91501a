/*
 * A generic handler that binds one preference to the activity class it opens, so any settings
 * entry can reuse it by passing a different target.
 */
package app.prefs.sync;

import android.app.Activity;
import android.content.Intent;

import android.preference.Preference;

/**
 * Opens a settings sub-screen (an activity) when its preference is clicked.
 */
public final class OpenActivityClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;
    /**
     * Used for an explicit intent, so the class must be declared in the manifest, or startActivity
     * throws.
     */
    public final Class<? extends Activity> target;

    public OpenActivityClickListener(Activity activity, Class<? extends Activity> target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, target));
        return true;
    }
}
