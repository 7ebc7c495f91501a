package app.drm.api;

/**
 * Raw statement access to the database being migrated.
 */
public interface DbAccess {

    /** Runs the statement; false when the database refused it. */
    boolean tryExecute(String statement);

    void executeWithArgs(String statement, Object... args);
}
