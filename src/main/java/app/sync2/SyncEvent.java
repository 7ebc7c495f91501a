/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package app.sync2;

public interface SyncEvent {

}
