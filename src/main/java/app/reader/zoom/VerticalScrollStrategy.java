/*
 * Implements ScrollStrategy for pages stacked top to bottom and centered horizontally. pageView.dy
 * is the screen y of the current page's top, and pageView.dx shifts every page sideways. zoomScale
 * multiplies the fit-to-width scale. zoomAt and animateZoom change zoomScale together with the
 * offsets, then call clampHorizontal so the page edges don't pull inward past the view's sides.
 * hitTest and computePagePosition both walk from currentPage up or down, adding page heights plus
 * pageSpacing, to convert between screen and page coordinates.
 */
package app.reader.zoom;

import android.util.Log;
import android.view.MotionEvent;

import app.eula.AppUtils;
import app.reader.annotation2.PageRenderer;
import app.reader.model3.PageTile;

import com.hw.jpaper.util.PPoint;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

public class VerticalScrollStrategy implements ScrollStrategy {
    public ZoomablePageView pageView;
    public float zoomScale;

    public VerticalScrollStrategy(ZoomablePageView pageView) {
        this.pageView = pageView;
        this.zoomScale = 1f;
    }


    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public boolean isZoomLocked() {
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        pageView.touchDispatcher.onSingleTap(e);
    }

    @Override
    public FlingResult adjustFling(FlingResult r) {
        return r;
    }


    @Override
    public void clampHorizontal() {
        final PRectangle r = pageView.getPageRect(pageView.currentPage);
        // The left edge is dx plus the centering margin. With a view 1000 wide, a page 1200 wide
        // and dx 150, left is 50, so dx drops by 50. For an 800-wide page with dx 0, both
        // corrections apply (-100, then +100) and cancel, leaving the page centered.
        final float left = pageView.dx + (pageView.getWidth() - r.width) / 2;
        if (left > 0)
            pageView.addToDx(-left);
        final float right = left + r.width;
        if (right < pageView.getWidth()) {
            pageView.addToDx(-(right - pageView.getWidth()));
        }
    }

    @Override
    public float getPageScale(int pageNumber) {
        float scalePaperFit;
        final PageRenderer presenter = pageView.presenter;
        if (presenter != null) {
            // A 540-wide page in a 1080-wide view gives 2.0 times zoomScale. A 1200-wide page
            // gives 0.9, which is raised to 1.
            scalePaperFit = ((float) pageView.getWidth()) / presenter.getPageRectangle(pageNumber, null).width;
            return (scalePaperFit < 1.001f ? 1 : scalePaperFit) * zoomScale;
        } else {
            scalePaperFit = 1;
            return (scalePaperFit < 1.001f ? 1 : scalePaperFit) * zoomScale;
        }
    }

    @Override
    public void zoomAt(float zoom, float p2x, float p2y) {
        // The result is clamped to [1, 10], and zoomFactor is the ratio actually applied. From 8
        // with a request of 2, the new zoom is 10 and the factor 1.25.
        float newZoom = AppUtils.Helpers.clampFloat(zoom * zoomScale, 1, 10);
        final float zoomFactor = newZoom / zoomScale;
        {
            // The focus offset is measured from the page's center horizontally and from dy
            // vertically. Each offset is scaled by zoomFactor so the focus point stays fixed on
            // screen.
            final float dx = p2x - pageView.getWidth() / 2 - pageView.dx;
            pageView.addToDx(dx - dx * zoomFactor);
        }
        {
            final float dy = p2y - pageView.dy;
            pageView.addToDy(dy - dy * zoomFactor);
        }
        zoomScale = newZoom;
        clampHorizontal();
    }

    public final void animateZoom(final float targetZoom, final float targetDx, final float targetDy) {
        pageView.cancelAnimation();
        pageView.setAnimationRunnable(new PageAnimation(pageView, pageView.getAnimationDuration()) {
            // Start values are captured when the animation object is built, before any step runs.
            public final float startZoom = zoomScale;
            public final float startDx = pageView.dx;
            public final float startDy = pageView.dy;

            @Override
            public void step(long elapsed, double r) {
                // Each step interpolates zoom and both offsets by ratio r, then re-clamps
                // horizontally.
                zoomScale = (float) AppUtils.Helpers.interpolate(r, startZoom, targetZoom);
                pageView.setDx((float) AppUtils.Helpers.interpolate(r, startDx, targetDx));
                pageView.setDy((float) AppUtils.Helpers.interpolate(r, startDy, targetDy));
                clampHorizontal();
            }
        });
        pageView.post(pageView.animationRunnable);
    }

    @Override
    public void onDoubleTap(final int x, final int y) {
        Log.i("VerticalScrollStrategy", "On double tap " + x + ", " + y);

        // Non zoomé : zoomer sur la zone touchée ; sinon revenir à l'échelle 1
        if (zoomScale < 1.001f) {
            // The tap is mapped to page coordinates, and the presenter's callback performs the
            // zoom-in.
            final PagePoint pp = hitTest(x, y);
            final PageTile tile = pageView.getScaledPageSize(pp.page);
            pageView.presenter.getBlockDimensions(pp.page, tile, pp.offsetX, pp.offsetY, new ZoomToPageCallback(this, tile, x, y));
        } else {
            // The target dy equals y - (y - dy) / zoomScale, so the tapped row stays under the
            // finger. With dy -500, y 300 and zoom 2, the target is 300 - 400 = -100.
            animateZoom(1, 0, pageView.dy + ((float) y - pageView.dy) - ((float) y - pageView.dy) / zoomScale);
        }
    }

    @Override
    public PagePoint hitTest(float screenX, float screenY) {
        int page = pageView.currentPage;
        float y = pageView.dy;
        // Recule puis avance jusqu'à la page située sous le point touché
        while (screenY < y && 0 < page) {
            page--;
            y -= pageView.getPageRect(page).height + pageView.pageSpacing;
        }
        PRectangle curPageSize = pageView.getPageRect(page);
        // The walk stops at the last page, so points below it land on that page.
        while (screenY > y + curPageSize.height && page < pageView.pageCount - 1) {
            y += curPageSize.height + pageView.pageSpacing;
            page++;
            curPageSize = pageView.getPageRect(page);
        }
        float x = pageView.dx + (pageView.getWidth() - curPageSize.width) / 2;

        // Taps in side margins or inter-page spacing are clamped to the nearest edge pixel of the
        // page.
        float pageX = AppUtils.Helpers.clampFloat(screenX - x, 0, curPageSize.width - 1);
        float pageY = AppUtils.Helpers.clampFloat(screenY - y, 0, curPageSize.height - 1);

        return new PagePoint(page, (int) pageX, (int) pageY);
    }


    @Override
    public void computePagePosition(int targetPage, PPoint result) {
        float y = pageView.dy;
        int currentPage = pageView.currentPage;

        // Moving up subtracts the height of the page above; moving down adds the height of the
        // page being left. The result is the target page's top-left, truncated to int.
        while (targetPage < currentPage) {
            currentPage -= 1;
            y -= pageView.pageSpacing + pageView.getPageRect(currentPage).height;
        }

        while (targetPage > currentPage) {
            y += pageView.pageSpacing + pageView.getPageRect(currentPage).height;
            currentPage += 1;
        }

        result.pointY = (int) y;
        result.pointX = (int) ((pageView.dx + (pageView.getWidth() - pageView.getPageRect(currentPage).width) / 2));
    }

}
