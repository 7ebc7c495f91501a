/*
 * Deletes the given preference keys from the owning store's table, one DELETE per key with the key
 * bound to ?1; commit runs it inside a transaction.
 */
package app.prefs;

import app.database.SqliteTemplate;
import app.query.Executable;

import java.util.Iterator;
import java.util.Set;

/**
 * Database task to remove a set of preferences.
 */
public final class DeletePrefsTask implements Executable {

  public final Set keys;

  public final DatabasePrefs database;

  public DeletePrefsTask(DatabasePrefs database, Set keys) {
    this.database = database;
    this.keys = keys;
  }

  @Override
  public final void execute() {
    DatabasePrefs database = this.database;

    String sql = "DELETE FROM %%prefs%% WHERE  key = ?1".replace("%%prefs%%", database.tableName);
    Iterator it = this.keys.iterator();
    while (it.hasNext()) {
      // Each key is cast to String, so the set must hold only strings.
      String key = (String) it.next();
      ((SqliteTemplate) database.template).update(database.tableName, sql, new Object[] {key});
    }
  }
}
