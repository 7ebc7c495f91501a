/*
 * Lays out ZoomablePageView pages side by side for horizontal reading and handles their zoom.
 * computePagePosition places each page around the current one from the view's dx and dy and the
 * page's PageState, and hitTest, toPagePoint, adjustFling and onDoubleTap build on it. zoomAt and
 * every animateTo frame change scale and offsets and then call clampScrollOffset. A double tap
 * zooms out, scrolls to a neighbor and replays itself through ScrollToPageTask, or asks the
 * presenter for the tapped block and zooms to it via ZoomToRectCallback.
 */
package app.reader.zoom;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;

import app.eula.AppUtils;
import app.reader.model3.PageTile;

import com.hw.jpaper.util.PPoint;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

@SuppressLint("LongLogTag")
public class HorizontalScrollStrategy implements ScrollStrategy {
    public ZoomablePageView view;
    /**
     * Scratch buffers reused across calls: measuredRect only by computePagePosition, tempRect by
     * hitTest and toPagePoint, pivotRect by zoomAt, and scratchPoint for page origins. Each call
     * overwrites them, so any value needed later is copied into a local first.
     */
    public final PPoint scratchPoint = new PPoint();
    public final PRectangle measuredRect = new PRectangle();
    public final PRectangle tempRect = new PRectangle();
    public final PRectangle pivotRect = new PRectangle();

    public HorizontalScrollStrategy(ZoomablePageView zoomablePageView) {
        this.view = zoomablePageView;
    }

    @Override
    public PagePoint hitTest(float screenX, float screenY) {
        int pageNumber = this.view.currentPage;
        PPoint point = new PPoint();
        computePagePosition(pageNumber, point);
        while (point.pointX > screenX && pageNumber > 0) {
            pageNumber--;
            computePagePosition(pageNumber, point);
        }
        PRectangle rectangle = this.view.getPageRect(pageNumber, tempRect);
        while (true) {
            int pageLeft = point.pointX;
            if (!(screenX > rectangle.width + pageLeft) || pageNumber >= this.view.pageCount - 1) {
                return new PagePoint(pageNumber, (int) screenX - pageLeft, (int) screenY - point.pointY);
            }
            pageNumber++;
            computePagePosition(pageNumber, point);
            rectangle = this.view.getPageRect(pageNumber, tempRect);
        }
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        this.view.touchDispatcher.onSingleTap(event);
    }

    @Override
    public void computePagePosition(int pageNumber, PPoint result) {
        PageState pageState = this.view.getOrCreatePageState(pageNumber);
        ZoomablePageView zoomablePageView = this.view;
        int page = zoomablePageView.currentPage;
        PRectangle currentRect = zoomablePageView.getPageRect(page, measuredRect);
        float left = this.view.getWidth() / 2 + this.view.dx + pageState.translateX;
        float step = currentRect.width / 2;
        // Walk back from the current page to the requested one
        while (true) {
            left -= step;
            if (pageNumber >= page) {
                break;
            }
            page--;
            ZoomablePageView pageView = this.view;
            step = pageView.pageSpacing + pageView.getPageRect(page, measuredRect).width;
        }
        // Walk forward from the current page to the requested one
        for (; pageNumber > page; page++) {
            ZoomablePageView pageView = this.view;
            left += (float) (pageView.pageSpacing + pageView.getPageRect(page, measuredRect).width);
        }
        ZoomablePageView pageView = this.view;
        PRectangle pageRect = pageNumber != pageView.currentPage ? pageView.getPageRect(page, measuredRect) : currentRect;
        // Vertically each page centers on the view's middle, shifted by dy and by its own
        // translateY.
        float top = this.view.getHeight() / 2 + this.view.dy + pageState.translateY - pageRect.height / 2;
        result.pointX = (int) left;
        result.pointY = (int) top;
    }

    /**
     * Horizontal mode keeps the view's dy at 0; zoomAt and animateTo move a page vertically
     * through its PageState.translateY instead.
     */
    @Override
    public void clampHorizontal() {
        this.view.setDy(0.0f);
    }

    /**
     * Clamps the new scale to 1..10 and uses the real change ratio. The focus point's offset from
     * the page center, times (1 - ratio), is added to dx horizontally and to translateY
     * vertically, which keeps that point still on screen. Example: scale 1, factor 2, focus 100
     * right of center: dx changes by -100. From scale 9, a factor of 2 clamps to 10, giving ratio
     * 10/9.
     */
    @Override
    public void zoomAt(float scaleFactor, float focusX, float focusY) {
        PagePoint pagePoint = toPagePoint(focusX, focusY);
        PRectangle computePageRect = this.view.getPageRect(pagePoint.page, this.pivotRect);
        ZoomablePageView zoomablePageView = this.view;
        PageState orCreatePageState = zoomablePageView.getOrCreatePageState(zoomablePageView.currentPage);
        float clampFloat = AppUtils.Helpers.clampFloat(orCreatePageState.scale * scaleFactor, 1.0f, 10.0f);
        float ratio = clampFloat / orCreatePageState.scale;
        float offsetX = pagePoint.offsetX - computePageRect.width / 2.0f;
        this.view.addToDx(offsetX - offsetX * ratio);
        float offsetY = pagePoint.offsetY - computePageRect.height / 2.0f;
        orCreatePageState.translateY = offsetY - ratio * offsetY + orCreatePageState.translateY;
        orCreatePageState.scale = clampFloat;
        ZoomablePageView zoomablePageView2 = this.view;
        zoomablePageView2.clampScrollOffset(zoomablePageView2.getPageRect(zoomablePageView2.currentPage, this.pivotRect), orCreatePageState);
    }

    /**
     * Clamps the point into the current page (0..width-1, 0..height-1), so taps beside it land on
     * the nearest edge and no other page is chosen. Example: page at left 100, 500 wide: x 50
     * gives 0 and x 700 gives 499.
     */
    public PagePoint toPagePoint(float screenX, float screenY) {
        computePagePosition(this.view.currentPage, this.scratchPoint);
        ZoomablePageView zoomablePageView = this.view;
        PRectangle computePageRect = zoomablePageView.getPageRect(zoomablePageView.currentPage, this.tempRect);
        float clampFloat = AppUtils.Helpers.clampFloat(screenX - this.scratchPoint.pointX, 0.0f, computePageRect.width - 1);
        float clampFloat2 = AppUtils.Helpers.clampFloat(screenY - this.scratchPoint.pointY, 0.0f, computePageRect.height - 1);
        return new PagePoint(this.view.currentPage, (int) clampFloat, (int) clampFloat2);
    }

    /**
     * Pages with no stored state report scale 1, and no state is created for them. In vertical
     * mode the method logs an error with a stack trace and also returns 1.
     */
    @Override
    public float getPageScale(int pageNumber) {
        ZoomablePageView zoomablePageView = this.view;
        PageState pageState;
        if (!zoomablePageView.isHorizontal()) {
            IllegalStateException illegalStateException = new IllegalStateException("Page state doesn't exist in vertical mode");
            Log.e("ZoomablePageView", String.valueOf(illegalStateException.getMessage()), illegalStateException);
            pageState = null;
        } else {
            pageState = zoomablePageView.pageScrollStates.get(pageNumber);
        }
        return pageState == null ? 1.0f : pageState.scale;
    }

    @Override
    public boolean isZoomLocked() {
        return false;
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    /**
     * If the current page is zoomed above 1, wider than the view, and the fling stays on it, the
     * distance is cut so a page edge stops at the view edge. Example: view 1000, page 1500 at left
     * -100, fling 300 would put left at 200, so the fling becomes 100. Otherwise a target one to
     * three pages away calls gotoPage one page in that direction and returns null. All other
     * targets scroll by the fling minus the target's dx.
     */
    @Override
    public FlingResult adjustFling(FlingResult flingResult) {
        int scroll = flingResult.scroll;
        long duration = flingResult.duration;
        ZoomablePageView zoomablePageView = this.view;
        float scrollDelta = scroll;
        ScrollTarget computeScrollResult = zoomablePageView.computeScrollResult(zoomablePageView.currentPage, zoomablePageView.pageCount, zoomablePageView.dx, zoomablePageView.dy, scrollDelta, 0.0f);
        ZoomablePageView zoomablePageView2 = this.view;
        PRectangle pageRect = zoomablePageView2.getPageRect(zoomablePageView2.currentPage);
        int adjustedScroll;
        if (getPageScale(this.view.currentPage) > 1.0f
                && computeScrollResult.page == this.view.currentPage
                && pageRect.width > this.view.getWidth()) {
            // Zoomed page wider than the view: scroll inside it, stopping at its edges
            computePagePosition(this.view.currentPage, this.scratchPoint);
            float pageLeft = this.scratchPoint.pointX + scroll;
            float pageRight = pageRect.width + pageLeft;
            if (pageLeft > 0.0f) {
                adjustedScroll = (int) (scrollDelta - pageLeft);
            } else if (pageRight < this.view.getWidth()) {
                adjustedScroll = (int) (scrollDelta - (pageRight - this.view.getWidth()));
            } else {
                adjustedScroll = scroll;
            }
        } else {
            if (Math.abs(computeScrollResult.page - this.view.currentPage) < 4) {
                ZoomablePageView zoomablePageView3 = this.view;
                int currentPage = zoomablePageView3.currentPage;
                if (computeScrollResult.page > currentPage) {
                    zoomablePageView3.gotoPage(currentPage + 1);
                    return null;
                }
                if (computeScrollResult.page < currentPage) {
                    zoomablePageView3.gotoPage(currentPage - 1);
                    return null;
                }
            }
            adjustedScroll = (int) (scrollDelta - computeScrollResult.dx);
        }
        return new FlingResult(adjustedScroll, duration);
    }

    /**
     * Needs a presenter. A scale of 1.01 or more counts as zoomed and animates back to scale 1
     * with offsets cleared. Otherwise a tap more than one spacing beside the page scrolls to that
     * neighbor if the presenter reports it loaded, and ScrollToPageTask replays the tap
     * afterwards. A tap on the page asks the presenter for the block there, and ZoomToRectCallback
     * zooms to it.
     */
    @Override
    public void onDoubleTap(int x, int y) {
        ZoomablePageView zoomablePageView = this.view;
        if (zoomablePageView.presenter == null) {
            return;
        }
        float scale = getPageScale(zoomablePageView.currentPage);
        this.view.notifyPageMovementIfNeeded();
        if (scale >= 1.01f) {
            animateTo(1.0f, 0.0f, 0.0f, 0.0f);
        } else {
            ZoomablePageView zoomablePageView1 = this.view;
            PageTile scaledPageSize = zoomablePageView1.getScaledPageSize(zoomablePageView1.currentPage);
            computePagePosition(this.view.currentPage, this.scratchPoint);
            float pageLeft = this.scratchPoint.pointX;
            float swipeX = x;
            ZoomablePageView zoomablePageView2 = this.view;
            if (swipeX < pageLeft - zoomablePageView2.pageSpacing) {
                // Swipe left of the page: scroll to the previous page
                if (zoomablePageView2.presenter.isPageLoaded(zoomablePageView2.currentPage - 1)) {
                    ZoomablePageView zoomablePageView3 = this.view;
                    int pageLength = zoomablePageView3.getPageLength(zoomablePageView3.currentPage);
                    ZoomablePageView zoomablePageView4 = this.view;
                    int pageLength2 = zoomablePageView4.getPageLength(zoomablePageView4.currentPage - 1);
                    ZoomablePageView zoomablePageView5 = this.view;
                    float axis = -zoomablePageView5.selectAxis(zoomablePageView5.dx, zoomablePageView5.dy);
                    ZoomablePageView zoomablePageView6 = this.view;
                    // The scroll target is the negated axis offset plus half the sum of both page
                    // lengths and one spacing, using integer division. Example: lengths 800 and
                    // 600, spacing 20 and offset 0 give 710.
                    float f = axis + (pageLength + pageLength2 + zoomablePageView6.pageSpacing) / 2;
                    zoomablePageView6.animateScrollTo((int) f, zoomablePageView6.getAnimationDuration(), new ScrollToPageTask(this, x, f, y));
                }
                // Returns even when the neighbor is not loaded, so the tap is dropped.
                return;
            }
            float pageRight = scaledPageSize.getWidth() + pageLeft;
            ZoomablePageView zoomablePageView3 = this.view;
            if (swipeX > pageRight + zoomablePageView3.pageSpacing) {
                // Swipe right of the page: scroll to the next page
                if (zoomablePageView3.presenter.isPageLoaded(zoomablePageView3.currentPage + 1)) {
                    ZoomablePageView zoomablePageView4 = this.view;
                    int pageLength3 = zoomablePageView4.getPageLength(zoomablePageView4.currentPage);
                    ZoomablePageView zoomablePageView5 = this.view;
                    int pageLength4 = zoomablePageView5.getPageLength(zoomablePageView5.currentPage + 1);
                    ZoomablePageView zoomablePageView6 = this.view;
                    float axis2 = -zoomablePageView6.selectAxis(zoomablePageView6.dx, zoomablePageView6.dy);
                    ZoomablePageView zoomablePageView7 = this.view;
                    float f2 = axis2 - (pageLength3 + pageLength4 + zoomablePageView7.pageSpacing) / 2;
                    zoomablePageView7.animateScrollTo((int) f2, zoomablePageView7.getAnimationDuration(), new ScrollToPageTask(this, x, f2, y));
                }
                return;
            }
            PagePoint pagePoint = toPagePoint((int) AppUtils.Helpers.clampFloat(swipeX, pageLeft, scaledPageSize.getWidth() + pageLeft - 1.0f), y);
            ZoomablePageView zoomablePageView4 = this.view;
            zoomablePageView4.presenter.getBlockDimensions(zoomablePageView4.currentPage, scaledPageSize, pagePoint.offsetX, pagePoint.offsetY, new ZoomToRectCallback(this, scaledPageSize, pagePoint));
        }
    }

    /**
     * Cancels any running animation before installing and posting the new one. Start scale, dx and
     * translation are captured when the animation is built. Each step interpolates every value
     * toward its target by timeRatio, applies it, then clamps the offsets.
     */
    public final void animateTo(final float scale, final float dx, final float translateX, final float translateY) {
        this.view.notifyPageMovementIfNeeded();
        ZoomablePageView zoomablePageView = this.view;
        final PageState orCreatePageState = zoomablePageView.getOrCreatePageState(zoomablePageView.currentPage);
        this.view.cancelAnimation();
        ZoomablePageView zoomablePageView1 = this.view;
        zoomablePageView1.setAnimationRunnable(new PageAnimation(zoomablePageView1, zoomablePageView1.getAnimationDuration()) {
            public final float startScale = HorizontalScrollStrategy.this.getPageScale(HorizontalScrollStrategy.this.view.currentPage);
            public final float startDx = HorizontalScrollStrategy.this.view.dx;
            public final float startTranslateX;
            public final float startTranslateY;

            {
                startTranslateX = orCreatePageState.translateX;
                startTranslateY = orCreatePageState.translateY;
            }

            @Override
            public void onStart() {
                HorizontalScrollStrategy.this.view.animating = true;
            }

            @Override
            public void step(long time, double timeRatio) {
                float newDx = (float) AppUtils.Helpers.interpolate(timeRatio, startDx, dx);
                float newScale = (float) AppUtils.Helpers.interpolate(timeRatio, startScale, scale);
                ZoomablePageView pageView = HorizontalScrollStrategy.this.view;
                // The page state is fetched again every frame, for whichever page is current at
                // that moment.
                PageState pageState = pageView.getOrCreatePageState(pageView.currentPage);
                HorizontalScrollStrategy.this.view.setDx(newDx);
                pageState.scale = newScale;
                pageState.translateX = (float) AppUtils.Helpers.interpolate(timeRatio, startTranslateX, translateX);
                pageState.translateY = (float) AppUtils.Helpers.interpolate(timeRatio, startTranslateY, translateY);
                ZoomablePageView pageView2 = HorizontalScrollStrategy.this.view;
                pageView2.clampScrollOffset(pageView2.getPageRect(pageView2.currentPage), pageState);
            }
        });
        ZoomablePageView zoomablePageView2 = this.view;
        zoomablePageView2.post(zoomablePageView2.animationRunnable);
    }
}
