/*
 * Marker interface with no members; ScaleGestureHandler implements it.
 */
package app.reader.zoom;

public interface GestureHandler {

}
