/*
 * Builds cloud-layer user preferences over the given shared preferences by wrapping them in a
 * default holder, and keeps the context for later use.
 */
package app.cloud.sync2;

import android.content.Context;
import android.content.SharedPreferences;

import app.annotation.BookInfosStore;
import app.cloud.client.UserPreferences;
import app.prefs.DefaultPrefsHolder;

/**
 * Stores preferences related to Cloud layer
 */
public class CloudPreferences extends UserPreferences {
    public final Context context;

    public CloudPreferences(SharedPreferences preferences, Context context, BookInfosStore bookInfos) {
        super(new DefaultPrefsHolder(preferences), bookInfos);
        this.context = context;
    }
}
