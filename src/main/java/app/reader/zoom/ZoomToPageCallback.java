/*
 * Receives the block rectangle found at a double tap and zooms a VerticalScrollStrategy onto it.
 * The scale fits the block's width, or is 1.5 when no block comes back, and the offsets keep the
 * tapped row still.
 */
package app.reader.zoom;

import app.reader.epub.AbstractBookReader;
import app.reader.model3.PageTile;

import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

public final class ZoomToPageCallback implements AbstractBookReader.Callback {
    public final VerticalScrollStrategy strategy;
    public final PageTile pageTile;
    public final int x;
    public final int y;

    @Override
    public final void onResult(Object result) {
        VerticalScrollStrategy strategy = this.strategy;
        PageTile pageTile = this.pageTile;
        int x = this.x;
        int y = this.y;
        PRectangle rectangle = (PRectangle) result;
        // Block coordinates arrive relative to the tile and are shifted to be page-relative.
        if (rectangle != null) {
            rectangle.left -= pageTile.left;
            rectangle.top -= pageTile.top;
        }
        float targetX = x;
        ZoomablePageView view = strategy.pageView;
        float centerX = targetX + view.dx;
        float scale;
        if (rectangle != null) {
            int rectWidth = rectangle.width;
            // A zero-width block counts as 1 wide, so the scale division cannot divide by zero.
            if (rectWidth == 0) {
                rectWidth = 1;
            }
            // Landscape leaves a wider margin around the block
            scale = (float) (view.getWidth() - (strategy.pageView.getWidth() > strategy.pageView.getHeight() ? strategy.pageView.pageSpacing * 4 : strategy.pageView.pageSpacing * 2)) / rectWidth;
            int left = rectangle.left;
            centerX = rectWidth / 2 + left;
        } else {
            scale = 1.5F;
        }
        // Example: view 1000 wide in portrait, spacing 10, block at left 100 and 490 wide: scale
        // 980/490 = 2, centerX 345, dx 1000 - 690 = 310.
        float dx = strategy.pageView.getWidth() * scale / 2.0F - centerX * scale;
        float dy = strategy.pageView.dy;
        // The third argument is dy + offsetY*(1 - scale), which keeps the tapped row fixed.
        // Example: tap 400 below with dy 0 and scale 2 gives -400.
        float offsetY = y - dy;
        strategy.animateZoom(scale, dx, dy + offsetY - offsetY * scale);
    }

    public ZoomToPageCallback(VerticalScrollStrategy strategy, PageTile pageTile, int x, int y) {
        this.strategy = strategy;
        this.pageTile = pageTile;
        this.x = x;
        this.y = y;
    }
}
