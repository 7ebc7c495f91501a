/*
 * Preference change handler for the auto-sync frequency that reschedules background sync from the
 * newly chosen value.
 */
package app.prefs.sync;

import androidx.preference.Preference;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.preferences.RefreshFrequency;

public final class SyncFrequencyChangeListener implements Preference.OnPreferenceChangeListener {
    public final SyncPreferencesFragment fragment;

    public SyncFrequencyChangeListener(SyncPreferencesFragment syncPreferencesFragment) {
        this.fragment = syncPreferencesFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SyncPreferencesFragment syncPreferencesFragment = this.fragment;
        RefreshFrequency from = RefreshFrequency.from((String) obj);
        // Without a valid subscription the interval is 0 whatever was chosen; a subscriber's
        // choice is scheduled with that frequency's milliseconds value.
        long interval = syncPreferencesFragment.accountService.isSubscriptionValid() ? from.milliseconds : 0L;
        BackgroundSyncService.scheduleAutoSync(syncPreferencesFragment.application, interval);
        // Returning true lets the preference store the new value.
        return true;
    }
}
