/*
 * Replays a double tap after a neighbor scroll: it calls onDoubleTap at x plus the scrolled
 * distance and the same y, so the tap is judged against the new layout.
 */
package app.reader.zoom;

public final class ScrollToPageTask implements Runnable {
    public final HorizontalScrollStrategy strategy;
    public final int x;
    public final float distance;
    public final int y;

    @Override
    public final void run() {
        strategy.onDoubleTap(x + (int) distance, y);
    }

    public ScrollToPageTask(HorizontalScrollStrategy strategy, int x, float distance, int y) {
        this.strategy = strategy;
        this.x = x;
        this.distance = distance;
        this.y = y;
    }
}
