package app.sync2;

/**
 * Common interface for all objects dealing with sync operations.
 */
public interface SyncOperation {
}
