/*
 * Implements both SharedPreferences and PreferenceDataStore over a SQLite table, keeping every
 * value as a string. Reads go through an in-memory map that is filled from the table on first
 * access; typed getters parse the string and fall back to the default when the key is absent or
 * the text doesn't parse. Writes go through PrefsEditor, which collects puts and removals, writes
 * them to the table in transactions via the delete and upsert tasks, updates the map under the
 * same lock, and then tells registered listeners about each touched key. The single-value put
 * methods build an editor and commit it at once.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceDataStore;

import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.query.Filter2;
import app.query.RowMapper;
import app.util.text.StringHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Store application preferences.
 */
public class DatabasePrefs extends PreferenceDataStore implements SharedPreferences {

  /**
   * Set by ensureLoaded after the first full read of the table; until then the map is not relied
   * on for reads.
   */
  public boolean loaded;

  public final Set<OnSharedPreferenceChangeListener> listeners;

  /**
   * Key to raw string value; replaced wholesale by a commit after clear().
   */
  public Map<String, String> cache;

  public final Filter2 template;

  /**
   * pref_ plus the given name, e.g. settings gives pref_settings; it is substituted for %%prefs%%
   * in every SQL statement.
   */
  public final String tableName;

  public DatabasePrefs(Filter2 template, String preferenceName) {
    this.template = template;
    tableName = StringHelpers.concatStrings("pref_", preferenceName);
    cache = new HashMap<>();
    listeners = new HashSet<OnSharedPreferenceChangeListener>();
  }

  /**
   * Synchronized on the instance like commit, so a read never sees the map half updated by an
   * editor.
   */
  public synchronized String getCachedValue(String key) {
    this.ensureLoaded();
    return cache.get(key);
  }

  /**
   * Load all values from the database in the cache.
   */
  public final void loadAll() {
    // Clearing first means keys no longer in the table don't survive in the map. Not synchronized
    // itself; ensureLoaded calls it under the instance lock.
    cache.clear();

    // Initialize the cache.

    String query = "SELECT key, value FROM %%prefs%% ".replace("%%prefs%%", tableName);
    EntryRowMapper rowMapper = new EntryRowMapper();
    ArrayList<Entry> entries = (ArrayList<Entry>) ((SqliteTemplate) this.template).queryList(query, rowMapper);
    Iterator<Entry> iterator = entries.iterator();
    while (iterator.hasNext()) {
      Entry entry = iterator.next();
      cache.put(entry.key, entry.value);
    }
  }

  /**
   * Ensure the values from the database is loaded in the cache.
   */
  public synchronized void ensureLoaded() {
    // The table is read once per instance; after that every read is served from the map, so rows
    // changed in the table outside this class are not seen.
    if (!loaded) {
      loadAll();
      loaded = true;
    }
  }

  @Override
  public boolean contains(String key) {
    ensureLoaded();
    return cache.containsKey(key);
  }

  @Override
  public Editor edit() {
    return new PrefsEditor();
  }

  @Override
  public synchronized Map<String, ?> getAll() {
    ensureLoaded();
    return new HashMap<String, String>(cache);
  }

  @Override
  public boolean getBoolean(String key, boolean defaultValue) {
    String object = getCachedValue(key);
    if (object == null) {
      return defaultValue;
    }
    // Boolean.parseBoolean gives true only for true in any letter case, so any other stored text
    // reads as false, not as the default.
    return Boolean.parseBoolean(object);
  }

  @Override
  public float getFloat(String key, float defaultValue) {
    String object = getCachedValue(key);
    if (object == null) {
      return defaultValue;
    }
    float value;
    try {
      // A stored value that isn't a float, such as free text written by putString, gives the
      // default instead of throwing.
      value = Float.parseFloat(object);
    }
    catch (Exception e) {
      return defaultValue;
    }
    return value;
  }

  @Override
  public int getInt(String key, int defaultValue) {
    String object = getCachedValue(key);
    if (object == null) {
      return defaultValue;
    }
    int value;
    try {
      // Text that isn't an integer, or a number past int range such as 3000000000, returns the
      // default.
      value = Integer.parseInt(object);
    }
    catch (Exception e) {
      return defaultValue;
    }
    return value;
  }

  @Override
  public long getLong(String key, long defaultValue) {
    String object = getCachedValue(key);
    if (object == null) {
      return defaultValue;
    }
    long value;
    try {
      value = Long.parseLong(object);
    }
    catch (Exception e) {
      return defaultValue;
    }
    return value;
  }

  @Override
  public String getString(String key, String defaultValue) {
    String object = getCachedValue(key);
    return object != null ? object : defaultValue;
  }

  @Override
  public Set<String> getStringSet(String key, Set<String> defaultValue) {
    String object = getCachedValue(key);
    Set<String> set = null;
    if (object != null) {
      // stored as a JSON array of strings
      try {
        // Expects the JSON array form written by putStringSet, e.g. ["a","b"] gives a set of a and
        // b; text that isn't an array is logged and the default returned.
        JSONArray array = new JSONArray(object);
        set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
          Object item = array.get(i);
          if (item != null) {
            set.add(item.toString());
          }
        }
      }
      catch (JSONException e) {
        Log.e("StringSetUtils", "stringToSet failed for value: " + object, e);
      }
    }
    return set != null ? set : defaultValue;
  }

  @Override
  public void putBoolean(String key, boolean value) {
    // apply and commit run the same synchronous write here.
    new PrefsEditor().putBoolean(key, value).apply();
  }

  @Override
  public void putFloat(String key, float value) {
    new PrefsEditor().putFloat(key, value).apply();
  }

  @Override
  public void putInt(String key, int value) {
    new PrefsEditor().putInt(key, value).apply();
  }

  @Override
  public void putLong(String key, long value) {
    new PrefsEditor().putLong(key, value).apply();
  }

  @Override
  public void putString(String key, @Nullable String value) {
    PrefsEditor editor = new PrefsEditor();
    // Goes straight into the pending map, so a null value is kept as a null entry; reads of that
    // key then return the caller's default.
    editor.pendingPuts.put(key, value);
    editor.apply();
  }

  @Override
  public void putStringSet(String key, @Nullable Set<String> value) {
    PrefsEditor editor = new PrefsEditor();
    editor.putStringSet(key, value);
    editor.commit();
  }

  @Override
  public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    // Held in a plain HashSet; commit walks a copy, so a listener may unregister during its
    // callback.
    listeners.add(listener);
  }

  @Override
  public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * Inner class to implement editors of preferences.
   */
  public class PrefsEditor implements SharedPreferences.Editor {

    /**
     * Key to string value to write on commit; a later put for the same key replaces the earlier
     * one.
     */
    public final Map<String, String> pendingPuts;

    /**
     * Keys to delete on commit; not used for the table write when clear() was called, since the
     * whole table is emptied then.
     */
    public final Set<String> pendingRemovals;

    /**
     * When set, commit empties the table and replaces the map with only this editor's puts; it is
     * reset after that commit.
     */
    public boolean clearPending;

    public PrefsEditor() {
      pendingPuts = new HashMap<String, String>();
      pendingRemovals = new HashSet<String>();
    }

    @Override
    public void apply() {
      // Unlike the platform editor, the write happens on the calling thread before apply returns.
      commit();
    }

    @Override
    public Editor clear() {
      clearPending = true;
      return this;
    }

    @Override
    public boolean commit() {
      if (clearPending) {
        DatabasePrefs prefs = DatabasePrefs.this;
        Map<String, String> puts = pendingPuts;
        // clear old values
        synchronized (prefs) {
          Filter2 template = prefs.template;

          // Every row goes, so pending removals need no separate delete.
          String query = "DELETE FROM %%prefs%%".replace("%%prefs%%", prefs.tableName);

          ((SqliteTemplate) template).accepts(query);

          // With no puts the transaction is skipped; the map still becomes empty below.
          if (puts.size() != 0) {
            Filter2 template1 = prefs.template;
            UpsertPrefsTask task = new UpsertPrefsTask(prefs, puts);
            ((SqliteTemplate) template1).runInTransaction(task);
          }
          // A fresh copy, so later changes to this editor's puts don't reach the stored map.
          prefs.cache = new HashMap<String, String>(puts);
          clearPending = false;
        }
      }
      else {
        DatabasePrefs prefs = DatabasePrefs.this;
        Set<String> removals = pendingRemovals;
        Map<String, String> puts = pendingPuts;
        // perform removals, then updates
        synchronized (prefs) {
          // Removals run before puts, so remove(k) then putString(k, v) on one editor deletes the
          // row and then inserts v, ending with the new value.
          if (removals.size() != 0) {
            Filter2 deleteTemplate = prefs.template;
            DeletePrefsTask task = new DeletePrefsTask(prefs, removals);
            ((SqliteTemplate) deleteTemplate).runInTransaction(task);
          }
          // update cache
          for (String key : removals) {
            // The map is updated after the table, inside the same lock, so synchronized readers
            // see the old or the new state of both.
            prefs.cache.remove(key);
          }
          if (puts.size() != 0) {
            Filter2 updateTemplate = prefs.template;
            UpsertPrefsTask task = new UpsertPrefsTask(prefs, puts);
            ((SqliteTemplate) updateTemplate).runInTransaction(task);
          }
          prefs.cache.putAll(puts);
        }
      }
      // The registered listeners hear of every key this editor removed or wrote.
      Set<String> changed = new HashSet<String>(pendingRemovals);
      // A key both removed and put is reported once, and keys are reported even when the value
      // didn't change.
      changed.addAll(pendingPuts.keySet());
      // Notification happens after the lock is released and over a copy of the set, so listeners
      // can read values or unregister while being called.
      for (OnSharedPreferenceChangeListener listener : new ArrayList<OnSharedPreferenceChangeListener>(listeners)) {
        for (String key : changed) {
          listener.onSharedPreferenceChanged(DatabasePrefs.this, key);
        }
      }
      return true;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
      // Every type is stored as its string form, e.g. true, 1.5 or 42, and the getters parse it
      // back.
      String asString = Boolean.toString(value);
      pendingPuts.put(key, asString);
      return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
      String asString = Float.toString(value);
      pendingPuts.put(key, asString);
      return this;
    }

    @Override
    public Editor putInt(String key, int value) {
      String asString = Integer.toString(value);
      pendingPuts.put(key, asString);
      return this;
    }

    @Override
    public Editor putLong(String key, long value) {
      String asString = Long.toString(value);
      pendingPuts.put(key, asString);
      return this;
    }

    @Override
    public Editor putString(String key, String value) {
      pendingPuts.put(key, value);
      return this;
    }

    @Override
    public Editor putStringSet(String key, Set<String> value) {
      Map<String, String> puts = pendingPuts;
      // Stored as a JSON array string, e.g. {a, b} becomes ["a","b"] in set order; null is stored
      // as [] and so reads back as an empty set, not the default.
      JSONArray array = new JSONArray();
      if (value != null) {
        for (String item : value) {
          array.put(item);
        }
      }
      puts.put(key, array.toString());
      return this;
    }

    @Override
    public Editor remove(String key) {
      // Dropping a pending put for the same key means put then remove on one editor ends as a
      // removal.
      pendingRemovals.add(key);
      pendingPuts.remove(key);
      return this;
    }
  }

  // ------ DATABASE
  public static class Entry {

    /**
     * One table row; loadAll copies its key and value into the map.
     */
    public final String key;

    public String value;

    public Entry(String key, String value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public String toString() {
      StringBuilder builder = StringHelpers.newBuilder("[");
      builder.append(key);
      builder.append(": ");
      builder.append(value);
      builder.append("]");
      return builder.toString();
    }
  }

  /**
   * Turns each cursor row into an Entry from its key and value columns; the private constructor
   * leaves creation to this class, as in loadAll.
   */
  public static class EntryRowMapper implements RowMapper {

    private EntryRowMapper() {
    }

    @Override
    public Object map(ColumnCursor cursor) throws Exception {
      Entry entry = new Entry(cursor.getString("key"), cursor.getString("value"));

      return entry;
    }
  }
}
