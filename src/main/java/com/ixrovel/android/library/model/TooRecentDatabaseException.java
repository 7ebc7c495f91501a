package com.ixrovel.android.library.model;

/**
 * The database on the device was written by a newer version of the app than this one.
 */
public class TooRecentDatabaseException extends RuntimeException {

    public final int oldVersion;
    public final int newVersion;

    public TooRecentDatabaseException(int oldVersion, int newVersion) {
        super("Database version " + oldVersion + " is newer than the supported version " + newVersion);
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }
}
