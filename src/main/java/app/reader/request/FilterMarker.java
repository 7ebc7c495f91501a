/*
 * Empty marker interface with no methods for implementers to provide.
 */
package app.reader.request;

public interface FilterMarker {
}
