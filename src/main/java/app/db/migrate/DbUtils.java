/*
 * Wraps one SQLiteDatabase for the migration steps: every query and statement is logged before it
 * runs, and queries return a CursorResult that delegates to the Android cursor. The variants
 * differ in error handling: execute and its aliases let SQL errors through, tryExecute and
 * execAlter turn an SQLException into false, and executeQuietly logs any exception as a warning
 * and continues.
 */
package app.db.migrate;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.drm.api.DbAccess;
import app.query.Matcher2;

public class DbUtils implements DbAccess, Matcher2 {

    public final SQLiteDatabase database;

    public DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public boolean tryExecute(String statement) {
        try {
            execute(statement);
            return true;
        } catch (SQLException e) {
            Log.e("DbUtils", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Callers close the result through its public cursor field, since CursorResult has no close
     * method.
     */
    public DbCursor query(String query, String... args) {
        Log.i("DbUtils", query);
        return new CursorResult(database.rawQuery(query, args));
    }

    public void execute(String statement) {
        Log.i("DbUtils", statement);
        database.execSQL(statement);
    }

    /** Runs a statement of the schema; a failure reaches the caller. */
    @Override
    public boolean accepts(String statement) {
        execute(statement);
        return true;
    }

    public void execSql(String statement) {
        execute(statement);
    }

    public void execStatement(String statement) {
        execute(statement);
    }

    /** Runs an ALTER that an earlier partial upgrade may already have applied; a refusal is logged. */
    public boolean execAlter(String statement) {
        return tryExecute(statement);
    }

    /**
     * Binds args to ?n placeholders instead of concatenating them, so a byte array is stored as a
     * BLOB and null as NULL.
     */
    @Override
    public void executeWithArgs(String query, Object... args) {
        Log.i("DbUtils", query);
        database.execSQL(query, args);
    }

    public void executeQuietly(String query) {
        try {
            execute(query);
        } catch (Exception e) {
            Log.w("DbUtils", e.getMessage());
        }
    }

    public boolean columnExists(String tableName, final String column) {
        boolean exists = false;
        Cursor pragma = database.rawQuery("PRAGMA table_info(" + tableName + ")", new String[0]);
        // Each row of table_info describes one column of the table
        if (pragma.moveToFirst()) {
            int nameColumn = pragma.getColumnIndex("name");
            do {
                if (column.equals(pragma.getString(nameColumn))) {
                    exists = true;
                    break;
                }
            } while (pragma.moveToNext());
        }
        pragma.close();
        return exists;
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to its DbUtils; every getter
     * reads the wrapped cursor at its current row.
     */
    public class CursorResult implements DbCursor {

        public Cursor cursor;

        public CursorResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public byte[] getBlob(int i) {
            return cursor.getBlob(i);
        }

        public int getCount() {
            return cursor.getCount();
        }

        public int getInt(int i) {
            return cursor.getInt(i);
        }

        public String getString(int i) {
            return cursor.getString(i);
        }

        public boolean moveToFirst() {
            return cursor.moveToFirst();
        }

        public boolean moveToNext() {
            return cursor.moveToNext();
        }
    }
}
