/*
 * Immutable hit result: a page index plus x and y offsets from that page's top-left corner.
 */
package app.reader.zoom;

public class PagePoint {
    public final int offsetX;
    public final int offsetY;
    public final int page;

    public PagePoint(int page, int offsetX, int offsetY) {
        this.page = page;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
