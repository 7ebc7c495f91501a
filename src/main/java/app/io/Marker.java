package app.io;

/**
 * The Interface Marker.
 */
public interface Marker {
}
