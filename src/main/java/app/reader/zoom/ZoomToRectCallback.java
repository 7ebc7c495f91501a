/*
 * Finishes a horizontal-mode double tap using the block rectangle the presenter found, or null. It
 * picks a target scale and a center x, derives dx from them, and sets a vertical translation that
 * keeps the tapped row fixed and the zoomed page covering the view. It then starts
 * HorizontalScrollStrategy.animateTo. Nothing happens without a page tile, and only a warning is
 * logged when there is no presenter.
 */
package app.reader.zoom;

import android.util.Log;

import app.eula.AppUtils;
import app.reader.epub.AbstractBookReader;
import app.reader.model3.PageTile;

import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

public final class ZoomToRectCallback implements AbstractBookReader.Callback {
    public final HorizontalScrollStrategy strategy;
    public final PageTile pageTile;
    public final PagePoint target;

    @Override
    public final void onResult(Object result) {
        HorizontalScrollStrategy strategy = this.strategy;
        PageTile pageTile = this.pageTile;
        PRectangle rectangle = (PRectangle) result;
        Log.i("HorizontalScrollStrategy", "Result: " + rectangle);
        // A null tile skips the zoom entirely.
        if (pageTile != null) {
            // Block coordinates are relative to the tile; make them page-relative
            if (rectangle != null) {
                rectangle.left -= pageTile.left;
                rectangle.top -= pageTile.top;
            }
            ZoomablePageView view = strategy.view;
            if (view.presenter == null) {
                Log.w("HorizontalScrollStrategy", "zoomTo should not be called. Presenter is null");
            } else {
                float currentScale = strategy.getPageScale(view.currentPage);
                ZoomablePageView view1 = strategy.view;
                PRectangle pageRect = view1.presenter.getPageRectangle(view1.currentPage, null);
                ZoomablePageView view2 = strategy.view;
                PageState pageState = view2.getOrCreatePageState(view2.currentPage);
                Log.i("HorizontalScrollStrategy", "Zoom to: " + rectangle);
                float scaleRatio;
                float targetScale;
                int centerX;
                if (rectangle == null) {
                    // No block found: zoom by a fixed factor around the tapped point
                    scaleRatio = 1.5F;
                    int pageWidth = pageRect.width;
                    targetScale = currentScale * 1.5F;
                    int offsetX = this.target.offsetX;
                    // Without a block the zoom is 1.5 times. The center is clamped so a window
                    // 1/1.5 of the page width around it stays inside the page. Example: a 900-wide
                    // page gives halfVisible 300, so the center stays within 300..600.
                    int halfVisible = (int) (pageWidth / 1.5F) / 2;
                    centerX = AppUtils.Helpers.clampInt(offsetX, halfVisible, pageWidth - halfVisible);
                } else {
                    // Fit the block width into the view
                    int rectWidth = rectangle.width;
                    if (rectWidth == 0) {
                        rectWidth = 1;
                    }
                    // With a block the scale is absolute: the view width minus one spacing on each
                    // side, divided by the block width. scaleRatio is the change from the current
                    // scale. Example: view 1000, spacing 10, block 490 wide at scale 1 gives 2.
                    targetScale = (float) (strategy.view.getWidth() - strategy.view.pageSpacing * 2) / rectWidth;
                    int left = rectangle.left;
                    centerX = rectWidth / 2 + left;
                    scaleRatio = targetScale / currentScale;
                }
                float pageHeight = pageRect.height;
                PRectangle scaledRect = new PRectangle(0, 0, (int) (pageRect.width * scaleRatio), (int) (pageHeight * scaleRatio));
                float offsetFromCenter = this.target.offsetY - pageHeight / 2.0F;
                // Shifts translateY by offsetFromCenter*(1 - ratio), so the tapped row keeps its
                // screen position after the zoom.
                float translateY = pageState.translateY + offsetFromCenter - offsetFromCenter * scaleRatio;
                float dx = scaledRect.width / 2 - centerX * scaleRatio;
                ZoomablePageView view3 = strategy.view;
                float center = view3.getHeight() / 2 + view3.dy + translateY;
                int scaledHeight = scaledRect.height;
                // scaledTop is where the zoomed page's top would land, given the view's center, dy
                // and the new translateY.
                float scaledTop = center - scaledHeight / 2;
                // Keep the zoomed page covering the view vertically
                if (scaledHeight <= view3.getHeight()) {
                    translateY = 0.0F;
                } else {
                    // Example: view 1000 high, zoomed page 1500 high, dy 0, translateY 400: center
                    // 900, top 150, so translateY drops to 250 and the top meets the view's top. A
                    // bottom above the view's bottom is pushed down in the same way.
                    if (scaledTop > 0.0F) {
                        translateY -= scaledTop;
                    }
                    float scaledBottom = scaledTop + scaledRect.height;
                    if (scaledBottom < view3.getHeight()) {
                        translateY -= scaledBottom - view3.getHeight();
                    }
                }
                // translateX is reset to 0, and the horizontal placement is carried by dx instead.
                strategy.animateTo(targetScale, dx, 0.0F, translateY);
            }
        }
    }

    public ZoomToRectCallback(HorizontalScrollStrategy strategy, PageTile pageTile, PagePoint target) {
        this.strategy = strategy;
        this.pageTile = pageTile;
        this.target = target;
    }
}
