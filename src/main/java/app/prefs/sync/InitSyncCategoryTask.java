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
     * missing, is both cached in bookariSyncCategory and passed on.
     */
    @Override // java.lang.Runnable
    public final void run() {
        EditPreferences editPreferences = this.preferences;
        editPreferences.setBookariVisibility(EditPreferences.Modification.ADD);
        editPreferences.setBookariCategory(editPreferences.bookariSyncCategory = (PreferenceCategory) editPreferences.findPreference("BookariSyncCategory"));
    }
}
