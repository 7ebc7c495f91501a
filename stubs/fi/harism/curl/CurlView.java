// Stand-in for fi.harism.curl.CurlView (the OpenGL page-curl view, in the modified form the reader
// uses; the library is not served here). It keeps the page index and view mode, asks its page
// provider for the page bitmaps and draws them flat, without the curl animation.
package fi.harism.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CurlView extends View {

    /** A rendered page handed to the view. */
    public static class CurlPage {
        public final Bitmap bitmap;
        public final int width;
        public final int height;

        public CurlPage(Bitmap bitmap, int width, int height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }
    }

    /** Supplies the pages. */
    public interface PageProvider {
        CurlPage loadPage(int index);

        boolean isPageAvailable(int index);
    }

    /** Told about curl gestures. */
    public interface CurlListener {
    }

    /** Told about page changes. */
    public interface PageChangeListener {
    }

    /** Told when the view gets a new size. */
    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    /** Current page index. */
    public int currentIndex;
    /** View mode: 1 single page, 2 two-page spread. */
    public int viewMode = 1;

    public PageProvider pageProvider;
    public Object pageView;
    public CurlListener curlListener;
    public SizeChangedObserver sizeChangedObserver;
    public boolean pageAnimations;
    public int pageColor;
    public boolean renderLeftPage;
    public final Rect margins = new Rect();
    public Bitmap backgroundBitmap;
    public CurlPage currentPage;
    public CurlPage leftPage;

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageView(Object pageView) {
        this.pageView = pageView;
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        updatePages();
    }

    public void setCurlListener(CurlListener curlListener) {
        this.curlListener = curlListener;
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        this.sizeChangedObserver = observer;
    }

    public void setPageAnimations(boolean pageAnimations) {
        this.pageAnimations = pageAnimations;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setRenderLeftPage(boolean renderLeftPage) {
        this.renderLeftPage = renderLeftPage;
    }

    public void setIntegerMargins(int left, int top, int right, int bottom) {
        this.margins.set(left, top, right, bottom);
        invalidate();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void updatePages() {
        if (this.pageProvider == null) {
            return;
        }
        this.currentPage = this.pageProvider.loadPage(this.currentIndex);
        this.leftPage = this.viewMode == 2 && this.renderLeftPage ? this.pageProvider.loadPage(this.currentIndex - 1) : null;
        postInvalidate();
    }

    public void requestRender() {
        postInvalidate();
    }

    public void requestRenderForceRender() {
        updatePages();
    }

    public void gotoNext() {
        int next = this.currentIndex + (this.viewMode == 2 ? 2 : 1);
        if (this.pageProvider != null && this.pageProvider.isPageAvailable(next)) {
            setCurrentIndex(next);
            updatePages();
        }
    }

    public void gotoPrevious() {
        int previous = this.currentIndex - (this.viewMode == 2 ? 2 : 1);
        if (this.pageProvider != null && this.pageProvider.isPageAvailable(previous)) {
            setCurrentIndex(previous);
            updatePages();
        }
    }

    /**
     * Does nothing: this stub is a plain View with no render thread. The library's CurlView is a
     * GLSurfaceView, whose onPause pauses its GL rendering.
     */
    public void onPause() {
    }

    public void onResume() {
        updatePages();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.sizeChangedObserver != null) {
            this.sizeChangedObserver.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(this.pageColor | 0xFF000000);
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(this.backgroundBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        Rect area = new Rect(this.margins.left, this.margins.top, getWidth() - this.margins.right, getHeight() - this.margins.bottom);
        if (this.viewMode == 2) {
            int middle = area.centerX();
            drawPage(canvas, this.leftPage, new Rect(area.left, area.top, middle, area.bottom));
            drawPage(canvas, this.currentPage, new Rect(middle, area.top, area.right, area.bottom));
        } else {
            drawPage(canvas, this.currentPage, area);
        }
    }

    private void drawPage(Canvas canvas, CurlPage page, Rect target) {
        if (page != null && page.bitmap != null && !page.bitmap.isRecycled()) {
            canvas.drawBitmap(page.bitmap, null, target, null);
        }
    }
}
