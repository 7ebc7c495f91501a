package app.prefs;

import android.content.SharedPreferences;

import app.main.core.Marker;

/**
 * Holder class for providing default preferences.
 */
public class DefaultPrefsHolder implements Marker {

  public SharedPreferences prefs;

  /**
   * The field is not final, so the held preferences can be replaced later.
   */
  public DefaultPrefsHolder(SharedPreferences prefs) {
    this.prefs = prefs;
  }
}
