/*
 * Immutable scroll computation result: the target page, its dx and dy offsets, and an atLimit
 * flag.
 */
package app.reader.zoom;

public class ScrollTarget {
    public final boolean atLimit;
    public final float dx;
    public final float dy;
    public final int page;

    public ScrollTarget(int page, float dx, float dy, boolean atLimit) {
        this.page = page;
        this.dx = dx;
        this.dy = dy;
        this.atLimit = atLimit;
    }
}
