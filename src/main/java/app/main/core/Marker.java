package app.main.core;

/**
 * Interface used to mark a class implementing some functionalities.
 */
public interface Marker {
}
