package app.db.migrate;

/**
 * The rows of a migration query, read by column position.
 */
public interface DbCursor {

    byte[] getBlob(int i);

    int getCount();

    int getInt(int i);

    String getString(int i);

    boolean moveToFirst();

    boolean moveToNext();
}
