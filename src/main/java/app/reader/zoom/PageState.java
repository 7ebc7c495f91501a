/*
 * Mutable per-page zoom state, starting at scale 1 with no translation.
 */
package app.reader.zoom;

public class PageState {
    public float scale = 1.0f;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
}
