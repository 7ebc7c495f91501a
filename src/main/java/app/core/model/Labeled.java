/*
 * Contract for items that expose both a name and a title string.
 */
package app.core.model;

public interface Labeled {
    public String getName();
    public String getTitle();
}
