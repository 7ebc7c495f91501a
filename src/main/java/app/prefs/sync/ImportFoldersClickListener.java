/*
 * Opens the folder manager from the library settings with an explicit intent that has no extras;
 * startActivity is used, so no result comes back here.
 */
package app.prefs.sync;

import android.content.Intent;
import android.preference.Preference;

import com.ixrovel.android.library.activities.FolderManagerActivity;
import com.ixrovel.android.prefs.activities.EditLibraryPreferences;

/**
 * "Import folders": opens the list of folders scanned for books.
 */
public final class ImportFoldersClickListener implements Preference.OnPreferenceClickListener {
    public final EditLibraryPreferences activity;

    public ImportFoldersClickListener(EditLibraryPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, FolderManagerActivity.class));
        // True marks the click as handled.
        return true;
    }
}
