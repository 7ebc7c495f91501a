/*
 * Declares a type that exposes an integer id and an integer resource key.
 */
package app.notes.model;

public interface ResourceIdentified {
    int getId();

    int getResourceKey();
}
