/*
 * Groups the app preference holder, the path converter and the per-book sync settings built from
 * them, and stores the sync folder.
 */
package app.cloud.client;

import app.annotation.BookInfosStore;
import app.metadata.model.Folder;
import app.sync.prefs.SyncBookSettings;
import app.prefs.DefaultPrefsHolder;
import app.main.core.Marker;
import app.util.text.StringHelpers;

public abstract class UserPreferences {
    public final SyncBookSettings bookSyncStore;
    public Marker preferences;
    public final Folder.PathConverter pathEncoder;

    public UserPreferences(Marker preferences, BookInfosStore bookInfosStore) {
        this.preferences = preferences;
        this.pathEncoder = Folder.pathConverter;
        this.bookSyncStore = new SyncBookSettings(preferences, bookInfosStore);
    }

    /**
     * Appends a trailing slash ("a/b" becomes "a/b/") and stores the folder in storage form;
     * getSyncFolder converts it back with toDisplay.
     */
    public void setSyncFolder(String str) {
        String str2 = str;
        if (!str2.endsWith("/")) {
            str2 = str2 + "/";
        }
        String storage = this.pathEncoder.toStorage(str2);
        StringHelpers.putStringPref(((DefaultPrefsHolder) this.preferences).prefs, "syncFolder", storage);
    }
}
