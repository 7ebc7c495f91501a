/*
 * Runnable that stores one string under a preference key when run; apply updates the in-memory
 * value at once and writes it to disk asynchronously.
 */
package app.book.open;

import android.content.SharedPreferences;

public final class PreferenceWriter implements Runnable {

    public final String newValue;
    public final SharedPreferences preferences;
    public final String prefName;

    @Override
    public final void run() {
        this.preferences.edit().putString(this.prefName, this.newValue).apply();
    }

    public PreferenceWriter(SharedPreferences preferences, String prefName, String newValue) {
        this.preferences = preferences;
        this.prefName = prefName;
        this.newValue = newValue;
    }
}
