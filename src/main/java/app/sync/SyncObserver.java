/*
 * Declares an empty interface with no methods.
 */
package app.sync;

public interface SyncObserver {
}
