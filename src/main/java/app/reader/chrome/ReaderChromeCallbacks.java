/*
 * Marker interface with no methods; ReaderChromeBase implements it.
 */
package app.reader.chrome;

public interface ReaderChromeCallbacks {
}
