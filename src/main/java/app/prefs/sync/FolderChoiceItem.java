/*
 * Folder host for the FolderAdapter in the sync folder dialog, holding the sync preferences
 * fragment and the current folder path, which may be null.
 */
package app.prefs.sync;

import app.cloud.folder.FolderAdapter;

public final class FolderChoiceItem implements FolderAdapter.FolderHost {
    public final SyncPreferencesFragment fragment;
    public final String folder;

    public FolderChoiceItem(SyncPreferencesFragment syncPreferencesFragment, String str) {
        this.fragment = syncPreferencesFragment;
        this.folder = str;
    }
}
