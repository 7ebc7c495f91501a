/*
 * Subclasses supply the seven named migrations, and the base maps known step numbers to them.
 * Every other listed step is logged and then throws UnsupportedOperationException. Helpers record
 * the reached version and read or write pref_default rows through raw SQL on dbAccess.
 * getPreference also requires that object to be a DbUtils.
 */
package app.drm.api;

import android.database.Cursor;
import android.util.Log;

import app.db.migrate.DbUtils;

/**
 * The numbered steps that bring an old library database up to date. The steps whose work is known
 * hand on to the named migrations; the schema changes of the other early versions are not part of
 * this app any more, so such a step refuses, and the upgrade transaction is rolled back.
 */
public abstract class BaseMigration {

    public final DbAccess dbAccess;
    /**
     * Holds the same object as dbAccess under a second name; both fields always refer to one
     * instance.
     */
    public final DbAccess dbUtils;

    public BaseMigration(DbAccess dbAccess) {
        this.dbAccess = dbAccess;
        this.dbUtils = dbAccess;
    }

    public static void logVersion(int version) {
        // Every step number is logged under the tag "Migration".
        Log.i("Migration", "Migrating to version " + version);
    }

    public void logStep(int version) {
        // Lets a subclass change how steps are logged; unavailable() calls it before throwing.
        logVersion(version);
    }

    /** Records the version reached in device_metadata, which wins over the version SQLite keeps. */
    public void setVersion(int version) {
        // The version is stored as text, e.g. 53 becomes "53" under the name USER_VERSION. INSERT
        // OR REPLACE replaces a row that conflicts on a unique key, so writing it again keeps only
        // the latest version.
        dbAccess.executeWithArgs("INSERT OR REPLACE INTO device_metadata (name, value) VALUES (?1, ?2)", "USER_VERSION", String.valueOf(version));
    }

    public String getPreference(String key) {
        // The cast needs dbAccess to be a DbUtils, since DbAccess exposes no query method; any
        // other implementation fails here with ClassCastException.
        Cursor cursor = ((DbUtils) dbAccess).database.rawQuery("SELECT value FROM pref_default WHERE key = ?1", new String[]{key});
        try {
            // Takes the first matching row only; no row gives null, as does a stored NULL value.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even when reading the value throws.
            cursor.close();
        }
    }

    public void putPreference(String key, String value) {
        // Both values are bound as arguments rather than spliced into the SQL, so a key or value
        // with quotes is stored as is.
        dbAccess.executeWithArgs("INSERT OR REPLACE INTO pref_default (key, value) VALUES (?1, ?2)", key, value);
    }

    public abstract void removeEmptyEpubCovers();

    public abstract void migrateSynchroTables();

    public abstract void migrateSyncPaths();

    public abstract void migrateSketchNotes();

    public abstract void migrateDocumentsAndNotes();

    public abstract void migratePreferences();

    public abstract void migrateSketchAttachments();

    /** A step whose schema change is not known here. */
    private void unavailable(int step) {
        logStep(step);
        // The exception leaves the step, so no later step runs and the version is not recorded by
        // it.
        throw new UnsupportedOperationException("No migration available for database version " + step);
    }

    public void migrateStep0() { unavailable(0); }
    public void migrateStep2() { unavailable(2); }
    public void migrateStep4() { unavailable(4); }
    public void migrateStep5() { unavailable(5); }
    public void migrateStep7() { unavailable(7); }
    public void migrateStep8() { unavailable(8); }
    public void migrateStep10() { unavailable(10); }
    public void migrateStep11() { unavailable(11); }
    public void migrateStep12() { unavailable(12); }
    public void migrateStep14() { unavailable(14); }
    public void migrateStep16() { unavailable(16); }
    public void migrateStep18() { unavailable(18); }
    public void migrateStep19() { unavailable(19); }
    public void migrateStep20() { unavailable(20); }
    public void migrateStep21() { unavailable(21); }
    public void migrateStep23() { unavailable(23); }
    public void migrateStep24() { unavailable(24); }
    public void migrateStep25() { unavailable(25); }
    public void migrateStep26() { unavailable(26); }
    /**
     * Steps 28, 30, 31, 32, 50, 53 and 56 each hand on to one of the seven abstract migrations,
     * each used once. Unlike the refusing steps, they do not call logStep themselves. All step
     * methods are non-final, so a subclass can replace any of them.
     */
    public void migrateStep28() { migrateSketchNotes(); }
    public void migrateStep29() { unavailable(29); }
    public void migrateStep30() { migrateDocumentsAndNotes(); }
    public void migrateStep31() { migratePreferences(); }
    public void migrateStep32() { migrateSketchAttachments(); }
    public void migrateStep34() { unavailable(34); }
    public void migrateStep36() { unavailable(36); }
    public void migrateStep40() { unavailable(40); }
    public void migrateStep47() { unavailable(47); }
    public void migrateStep50() { removeEmptyEpubCovers(); }
    public void migrateStep52() { unavailable(52); }
    public void migrateStep53() { migrateSynchroTables(); }
    public void migrateStep56() { migrateSyncPaths(); }
    public void migrateStep57() { unavailable(57); }
    public void migrateStep59() { unavailable(59); }
    public void migrateStep60() { unavailable(60); }
    public void migrateStep61() { unavailable(61); }
    public void migrateStep64() { unavailable(64); }
    public void migrateStep66() { unavailable(66); }
    public void migrateStep67() { unavailable(67); }
    public void migrateStep68() { unavailable(68); }
    public void migrateStep70() { unavailable(70); }
    public void migrateStep73() { unavailable(73); }
    public void migrateStep78() { unavailable(78); }
    public void migrateStep88() { unavailable(88); }
    public void migrateStep93() { unavailable(93); }
}
