/*
 * Immutable pair of a fling's scroll distance and its duration; the constructor takes scroll
 * first.
 */
package app.reader.zoom;

public class FlingResult {
    public final long duration;
    public final int scroll;

    public FlingResult(int scroll, long duration) {
        this.scroll = scroll;
        this.duration = duration;
    }
}
