package app.prefs.sync;

import android.preference.PreferenceCategory;

import com.ixrovel.android.prefs.activities.EditPreferences;

public final class InitSyncCategoryTask implements Runnable {
    public final EditPreferences preferences;

    public InitSyncCategoryTask(EditPreferences editPreferences) {
        this.preferences = editPreferences;
    }

    /**
     * Changes visibility first, then looks the category up. The result, null when the key is
     * missing, is cached in syncCategory, and the account entry is then refreshed from it.
     */
    @Override // java.lang.Runnable
    public final void run() {
        EditPreferences editPreferences = this.preferences;
        editPreferences.setBookariVisibility(EditPreferences.Modification.ADD);
        editPreferences.syncCategory = (PreferenceCategory) editPreferences.findPreference("BookariSyncCategory");
        editPreferences.refreshSubscription(true);
    }
}
