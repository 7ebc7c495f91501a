/*
 * Writes each key and value of a map into the store's table, inserting rows for keys not yet
 * present and updating the rest; commit runs it inside a transaction.
 */
package app.prefs;

import app.database.SqliteTemplate;
import app.query.Executable;

import java.util.Iterator;
import java.util.Map;

/**
 * Database task to insert or update preferences.
 */
public final class UpsertPrefsTask implements Executable {

  public final DatabasePrefs database;

  public final Map values;

  public UpsertPrefsTask(DatabasePrefs database, Map values) {
    this.database = database;
    this.values = values;
  }

  @Override
  public final void execute() {
    DatabasePrefs database = this.database;
    Map values = this.values;

    // Each statement binds the key as ?1 and the value as ?2, so insert and update take the same
    // argument order.
    String queryCount = "SELECT COUNT(*) as count FROM %%prefs%% WHERE key = ?1".replace("%%prefs%%", database.tableName);
    String queryInsert = "INSERT INTO %%prefs%% (key, value)  VALUES (?1, ?2)".replace("%%prefs%%", database.tableName);
    String queryUpdate = "UPDATE %%prefs%% SET value = ?2 WHERE key = ?1".replace("%%prefs%%", database.tableName);
    Iterator it = values.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      int rows = ((SqliteTemplate) database.template).queryForInteger(queryCount, new Object[] {key});
      String value = (String) values.get(key);
      // A count of 0 means a new key: with a table holding only theme, writing theme and font
      // updates the theme row and inserts a font row.
      if (rows == 0) {
        ((SqliteTemplate) database.template).updateRows(database.tableName, queryInsert, new Object[] {key, value});
      }
      else {
        ((SqliteTemplate) database.template).executeUpdate(database.tableName, queryUpdate, new Object[] {key, value});
      }
    }
  }
}
