/*
 * Lays out a book's pages as one continuous strip that scrolls vertically or horizontally, and
 * draws each page that is in view. Each page is drawn as a bitmap, with the night-mode filter and
 * highlights baked into a pooled copy, and high-resolution tiles are added on top when the page is
 * zoomed in. The presenter supplies page models, images and page sizes. The current ScrollStrategy
 * turns the scroll offsets dx/dy and the per-page scale into page positions. Each onDraw steps any
 * running scroll animation, finds the visible page range, draws it, and releases pages that have
 * left that range. The annotation renderer must be set before setPresenter, which sizes the tile
 * array by the page count and jumps to the navigator's page; drawing and touch handling both rely
 * on that state.
 */
package com.ixrovel.android.reader.views.zoomable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import app.util.text.StringHelpers;
import app.core.debug.DebugFlags;
import app.page.PageModel;
import app.io.Constants;
import app.eula.AppUtils.Helpers;
import app.reader.BackgroundHelper;
import annotation.render.AnnotationRenderer;
import annotation.render.PageAnnotationsRenderer;
import app.reader.navigation.BookNavigator;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.PageTileLoader;
import app.reader.epub.ThemeablePresenter;
import app.reader.annotation2.BitmapHighlightPresenter;
import app.reader.annotation2.PageRenderer;
import app.reader.annotation2.TtsReaderPresenter;
import app.reader.render.BitmapPool;
import app.reader.render.PageBitmap;
import app.reader.render.TouchInfo;
import app.reader.actions.MediaReaderPresenter;
import app.reader.actions.PooledPageTile;
import app.reader.actions.ReaderView;
import app.reader.zoom.FlingResult;
import app.reader.zoom.HideViewTask;
import app.reader.zoom.HorizontalScrollStrategy;
import app.reader.zoom.PageAnimation;
import app.reader.zoom.PageGestureListener;
import app.reader.zoom.PagePoint;
import app.reader.zoom.PageState;
import app.reader.zoom.ScrollStrategy;
import app.reader.zoom.ScrollTarget;
import app.reader.zoom.ShowViewTask;
import app.reader.zoom.VerticalScrollStrategy;
import app.reader.zoom.GestureHandler;
import app.reader.zoom.ScaleGestureHandler;
import app.ui.util.ViewUtils;
import app.reader.model3.PageTile;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.displayoptions.FitMode;
import com.hw.jpaper.util.PPoint;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.reader.model.PageStates;
import com.ixrovel.android.reader.views.BrightnessController;
import com.ixrovel.android.reader.views.EmptySpaceView;
import com.ixrovel.android.reader.views.FitPopup;
import com.ixrovel.android.reader.views.SelectionEditorView;
import com.ixrovel.android.reader.views.TouchDispatcher;

import java.lang.ref.SoftReference;
import java.util.Objects;

/**
 * One page view that serves the reader as its page display. It acts as its own selection-layout
 * provider and magnifying-glass drawer, and it listens to the tile loader for finished
 * high-resolution tiles.
 */
public class ZoomablePageView extends View implements ReaderView, FitPopup.FitChangeListener,
        SelectionEditorView.LayoutProvider, SelectionEditorView.MagnifyingGlassDrawer,
        PageTileLoader.PageTileListener {
    /**
     * Read on every touch event for its brightness controller, so it must be set before the view
     * receives touches.
     */
    public TouchDispatcher touchDispatcher;
    /**
     * Cleared whenever a pinch step is applied in onTouchEvent.
     */
    public boolean dragging;
    /** Set on each touch down; a single tap is reported only while it stays set. */
    public boolean singleTapEnabled;
    /**
     * Chooses the scroll strategy in applyFitMode. While it is null, applyFitMode returns without
     * changing anything.
     */
    public FitMode fitMode;
    /**
     * Used for bookmarks, annotations and highlights. setPresenter calls updateTheme on it, so it
     * must be set first.
     */
    public AnnotationRenderer annotationRenderer;
    /**
     * Recomputed from the theme at the start of each onDraw. drawPageBorder reads it to pick the
     * border gray.
     */
    public boolean nightMode;
    /**
     * The presenter's tile loader, assigned in setPresenter, where this view is registered as its
     * listener. Drawing and recycling call releasePage on it.
     */
    public PageTileLoader tileRenderer;
    /**
     * View-sized rectangle created lazily in drawNormalPage and reset to null on every size
     * change, so the next frame rebuilds it at the new size.
     */
    public Rect clipRect;
    public View lockView;
    /**
     * Cleared together with dragging when a pinch step is applied.
     */
    public boolean pendingZoomRequest;
    /**
     * Cast to MediaReaderPresenter wherever it is used, to close or open the side menu.
     */
    public ReaderView.ReaderViewListener pageTurnListener;
    /**
     * Null until setPresenter and again after onFinish. Most methods fall back to empty or default
     * results while it is null.
     */
    public PageRenderer presenter;
    /**
     * Taken from the navigator in setPresenter. It bounds isValidPage and sets the length of
     * pageTiles.
     */
    public int pageCount;
    /**
     * Scroll offset of the current page along the x axis. computeScrollResult folds offsets that
     * run past a page into a change of currentPage.
     */
    public float dx;
    public float dy;
    /**
     * Animation currently posted. onDraw steps it on every frame and clears it when it ends or
     * hits a scroll limit.
     */
    public PageAnimation animationRunnable;
    /** Set when a zoom animation starts. */
    public boolean animating;
    /**
     * First and last page drawn in the previous frame. onDraw compares them with the new visible
     * range to release pages that scrolled away.
     */
    public int renderedFirst;
    public int renderedLast;
    /**
     * Obtained on ACTION_DOWN, fed every move, and recycled on ACTION_UP or ACTION_CANCEL after
     * the fling is computed.
     */
    public VelocityTracker velocityTracker;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    public final Handler handler = new Handler();
    public int currentPage = 0;
    /**
     * Fill paint for the placeholder drawn while a page bitmap is not ready. Its color is reset to
     * the opaque background color before each use.
     */
    public final Paint backgroundPaint = new Paint();
    public int defaultPageSpacing;
    /**
     * Gap between pages, 4 dp: at density 2.0 this is 8 px. The scroll thresholds and the
     * visibility margin are multiples of it.
     */
    public int pageSpacing = defaultPageSpacing = (int) (getDensity() * 4.0F);
    public final BitmapPool bitmapPool = new BitmapPool();
    /**
     * Always cast to ScaleGestureHandler in onTouchEvent, which reads its detector, state and
     * pageView fields.
     */
    public GestureHandler scaleManager = new ScaleGestureHandler(this, getContext());
    /**
     * Receives touch events only while no pinch is in progress.
     */
    public final GestureDetector gestureDetector = new GestureDetector(getContext(), new PageGestureListener(this), null);
    /**
     * Starts as vertical scrolling. applyFitMode replaces it whenever the fit mode or the view
     * size changes.
     */
    public ScrollStrategy zoomStrategy = new VerticalScrollStrategy(this);
    /**
     * Reused by gotoPage to receive page positions without allocating.
     */
    public final PPoint scratchPoint = new PPoint();
    /**
     * Per-page scroll state, mainly translateY in horizontal mode. It is cleared on jumps and
     * trimmed as pages are recycled.
     */
    public final SparseArray<PageState> pageScrollStates = new SparseArray<>();
    /**
     * State of each page's base bitmap, keyed by page index: Loaded, Pending or RequiresRefresh.
     */
    public final SparseArray<PageStates.PageState> pageStates = new SparseArray<>();
    /**
     * Pooled bitmaps that carry the night filter and highlights. Each one is returned to
     * bitmapPool when it is replaced or released.
     */
    public final SparseArray<Bitmap> renderedBitmaps = new SparseArray<>();
    /**
     * State of each page's high-resolution tile. It is set to RequiresRefresh when the loader
     * delivers a new tile or a page model is added.
     */
    public final SparseArray<PageStates.PageState> renderStates = new SparseArray<>();
    /**
     * High-resolution tile per page, indexed directly by page number. The array is empty until
     * setPresenter sizes it to pageCount.
     */
    public PooledPageTile[] pageTiles = new PooledPageTile[0];
    public final Paint borderPaint = new Paint();
    /**
     * drawNormalPage requests new tiles only while this is true. It is set again after a jump or
     * after a scroll animation that ends without a callback.
     */
    public boolean pendingPageNotify = true;
    /**
     * Scratch objects reused on every frame to avoid allocation while drawing. getPageRect writes
     * into pageRectScratch only when it scales.
     */
    public final PRectangle pageRectScratch = new PRectangle();
    public final PPoint pageOrigin = new PPoint();
    /**
     * Reused for each page drawn. It holds the chosen bitmap and, only when that bitmap exists,
     * its page model.
     */
    public final PageSlot currentTile = new PageSlot();
    public final Rect dirtyRect = new Rect();
    /**
     * Scratch rectangle used only by getPageLength.
     */
    public final PRectangle sizeScratch = new PRectangle();
    /**
     * onDraw overwrites this value on every frame.
     */
    public int backgroundColor = Color.WHITE;

    /**
     * The border paint is a 1 px light-gray stroke. drawPageBorder sets its color again for every
     * page, according to night mode.
     */
    public ZoomablePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStrokeWidth(1.0F);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(192, 192, 192));
    }

    /**
     * Runs the task at once when called on the main thread, and otherwise posts it to handler.
     * Callers on other threads therefore return before the task runs.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            int level = DebugFlags.level;
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Minimum scroll animation time in milliseconds: 75 while text-to-speech has started, else
     * 300. onTouchEvent uses it as the lower bound for a fling.
     */
    public int getAnimationDuration() {
        AbstractBookReader reader = presenter;
        if (reader != null) {
            TtsReaderPresenter readerMode = (TtsReaderPresenter) reader.readerView;
            if (readerMode != null && readerMode.ttsStarted) {
                return 75;
            }
        }
        return 300;
    }

    /**
     * Creates and stores a fresh state the first time a page is asked for, so later calls return
     * the same object.
     */
    public PageState getOrCreatePageState(int pageNumber) {
        PageState state = pageScrollStates.get(pageNumber);
        if (state == null) {
            state = new PageState();
            pageScrollStates.put(pageNumber, state);
        }
        return state;
    }

    /**
     * Returns null, meaning draw unfiltered, unless the theme is in night mode and
     * ThemeablePresenter.nightModeOn is set. In that case it builds a new paint for each call. Its
     * filter first removes saturation and then maps each color channel c to 255 - c while keeping
     * alpha, so white paper becomes black.
     */
    public final Paint getNightModePaint() {
        boolean nightMode = presenter.themePresenter.isNightMode();
        Paint paint = null;
        if (!nightMode) {
            return null;
        }
        if (ThemeablePresenter.nightModeOn) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0F);
            matrix.postConcat(new ColorMatrix(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F,
                    255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F}));
            paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        return paint;
    }

    /**
     * Passes null, so the result is never a caller's rectangle.
     */
    @Deprecated
    public PRectangle getPageRect(int pageNumber) {
        return getPageRect(pageNumber, null);
    }

    /**
     * Returns an empty PRectangle from the no-argument constructor when there is no presenter. A
     * scale within 0.001 of 1 returns the presenter's rectangle unchanged. Otherwise the width and
     * height are scaled and truncated, with the origin set to 0,0: a 600x800 page at scale 1.5
     * gives 900x1200.
     */
    @Deprecated
    public PRectangle getPageRect(int pageNumber, PRectangle rectangle) {
        AbstractBookReader reader = presenter;
        if (reader == null) {
            return new PRectangle();
        }
        PRectangle size = reader.getPageRectangle(pageNumber, rectangle);
        float scale = zoomStrategy.getPageScale(pageNumber);
        // Both tests fail only for a scale strictly between 0.999 and 1.001, which is treated as
        // unscaled.
        if (!(scale <= 0.999F) && !(scale >= 1.001F)) {
            return size;
        }
        int width = (int) (size.width * scale);
        int height = (int) (size.height * scale);
        if (rectangle == null) {
            rectangle = new PRectangle(0, 0, width, height);
        } else {
            rectangle.left = 0;
            rectangle.top = 0;
            rectangle.width = width;
            rectangle.height = height;
        }
        return rectangle;
    }

    /**
     * Scales the page size and all four content edges by the strategy's page scale, truncating
     * each one. At scale 2 a left edge of 10 becomes 20. Without a presenter it returns a 1x1
     * tile.
     */
    public PageTile getScaledPageSize(int pageNumber) {
        AbstractBookReader reader = presenter;
        if (reader == null) {
            return new PageTile(1, 1);
        }
        PageTile size = reader.getPageTile(pageNumber);
        float scale = zoomStrategy.getPageScale(pageNumber);
        if (scale <= 0.999F || scale >= 1.001F) {
            size = new PageTile((int) (size.width * scale), (int) (size.height * scale), (int) (size.left * scale),
                    (int) (size.top * scale), (int) (size.right * scale), (int) (size.bottom * scale));
        }
        return size;
    }

    public final float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public boolean isHorizontal() {
        return zoomStrategy.isHorizontal();
    }

    public final boolean isValidPage(int pageNumber) {
        return pageNumber >= 0 && pageNumber < pageCount;
    }

    /**
     * A page counts as in view when its extent along the scroll axis overlaps the view widened by
     * 2 * pageSpacing at both ends. Vertically, with spacing 8 and height 1000, a page with top
     * -1200 and height 1000 ends at -200, before -16, so it is out of view. A page of zero width
     * or height is never in view by position. Out-of-range pages always return false.
     */
    public final boolean isPageInView(int pageNumber) {
        boolean visible = false;
        if (pageNumber >= 0 && pageNumber < pageCount) {
            PRectangle pageRect = getPageRect(pageNumber, pageRectScratch);
            zoomStrategy.computePagePosition(pageNumber, pageOrigin);
            int coordinateStart = pageOrigin.pointX;
            int yStart = pageOrigin.pointY;
            boolean inView = false;
            if (pageRect.width != 0 && pageRect.height != 0) {
                if (!isHorizontal()) {
                    coordinateStart = yStart;
                }
                if ((isHorizontal() ? pageRect.width : pageRect.height) + coordinateStart >= -pageSpacing * 2) {
                    int maxCoordinate = isHorizontal() ? getWidth() : getHeight();
                    inView = coordinateStart <= pageSpacing * 2 + maxCoordinate;
                }
            }
            // The current page and the next one always count as visible
            if (!inView && !(pageNumber >= currentPage && pageNumber <= currentPage + 1)) {
                return false;
            }
            visible = true;
        }
        return visible;
    }

    /**
     * Ordinals 0 and 1 pick vertical scrolling when the view is wider than tall and horizontal
     * otherwise; 2 forces vertical and 3 forces horizontal. Any other ordinal keeps the current
     * strategy but still resets the offsets, cycles the side menu and cancels the animation.
     */
    public final void applyFitMode() {
        FitMode mode = fitMode;
        if (mode == null) {
            return;
        }
        int ordinal = mode.ordinal();
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    zoomStrategy = new HorizontalScrollStrategy(this);
                }
            } else {
                zoomStrategy = new VerticalScrollStrategy(this);
            }
        } else if (getWidth() > getHeight()) {
            zoomStrategy = new VerticalScrollStrategy(this);
        } else {
            zoomStrategy = new HorizontalScrollStrategy(this);
        }
        // The old offsets belong to the previous strategy's axis, so they are reset to the start
        // of the current page.
        dx = 0.0F;
        dy = 0.0F;
        invalidate();
        ReaderView.ReaderViewListener listener = pageTurnListener;
        if (listener != null) {
            ((MediaReaderPresenter) listener).closeSideMenu();
            ((MediaReaderPresenter) pageTurnListener).openSideMenu();
        }
        cancelAnimation();
    }

    /**
     * Applies a scroll delta through computeScrollResult and adopts the page it lands on. It
     * returns false once the first or last page limit is hit, which makes a running animation
     * stop. In horizontal mode deltaY does not move dy; it shifts the current page vertically
     * within its own state, clamped so a tall page keeps covering the view.
     */
    public boolean scrollBy(float deltaX, float deltaY) {
        ScrollTarget target = computeScrollResult(currentPage, pageCount, dx, dy, deltaX, deltaY);
        dx = target.dx;
        dy = target.dy;
        if (isHorizontal()) {
            PageState state = getOrCreatePageState(currentPage);
            state.translateY += deltaY;
            // Uses currentPage before any page change below, so the vertical shift applies to the
            // page the gesture started on.
            clampScrollOffset(getPageRect(currentPage), state);
        }
        zoomStrategy.clampHorizontal();
        int newPage = target.page;
        // The page changes only when a presenter exists to be told about it; otherwise currentPage
        // stays as it was.
        if (newPage != currentPage) {
            AbstractBookReader reader = presenter;
            if (reader != null) {
                currentPage = newPage;
                reader.applyPage(newPage);
            }
        }
        return !target.atLimit;
    }

    /**
     * Releases pages renderedFirst through renderedLast. Then it collapses the rendered range to
     * the target page and drops all cached bitmaps and tiles. pendingPageNotify is set so that
     * tiles may be requested again.
     */
    public final void jumpToPage(int pageIndex) {
        // Without a presenter there is nothing to release, but the range and caches below are
        // still reset.
        if (presenter != null) {
            for (int pageNumber = renderedFirst; pageNumber <= renderedLast; pageNumber++) {
                presenter.releasePage(pageNumber);
            }
        }
        renderedFirst = pageIndex;
        renderedLast = pageIndex;
        currentPage = pageIndex;
        dx = 0.0F;
        dy = 0.0F;
        // Removes every page's vertical shift so the new page starts untranslated.
        pageScrollStates.clear();
        invalidateRenderedPages();
        invalidate();
        cancelAnimation();
        pendingPageNotify = true;
    }

    /**
     * Maps a screen point to a page and to a point on that page. The strategy gives the offset
     * inside the drawn page; adding the scaled left/top edges moves it into scaled page
     * coordinates, so an offset of 50 with a left edge of 20 gives 70. The model is null without a
     * presenter.
     */
    @Override
    public TouchInfo createTouchInfo(int screenX, int screenY) {
        PagePoint hit = zoomStrategy.hitTest(screenX, screenY);
        int pageIndex = hit.page;
        PageTile scaledSize = getScaledPageSize(pageIndex);
        PageTile displaySize = new PageTile(scaledSize.width, scaledSize.height);
        int displayX = hit.offsetX + scaledSize.left;
        int displayY = hit.offsetY + scaledSize.top;
        AbstractBookReader reader = presenter;
        PageModel pageModel = reader != null ? reader.getPageModel(pageIndex) : null;
        return new TouchInfo(pageIndex, 0, 0, pageModel, screenX, screenY, displayX, displayY, displaySize, displayX,
                displayY, scaledSize);
    }

    @Override
    public void addPageModel(PageModel pageModel) {
        if (pageModel != null) {
            int pageNumber = pageModel.internalPageNumber;
            PageStates.PageState state = PageStates.PageState.RequiresRefresh;
            pageStates.put(pageNumber, state);
            renderStates.put(pageNumber, state);
            invalidate();
        }
    }

    /**
     * Adds to the offset with no clamping and no page change, unlike scrollBy.
     */
    public void addToDx(float value) {
        dx += value;
    }

    public void addToDy(float value) {
        dy += value;
    }

    public int getViewHeight() {
        return getHeight();
    }

    /**
     * -1 asks getPageRender for the current page.
     */
    @Override
    public PageTile getPageLayout() {
        return getPageRender(-1);
    }

    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public TouchDispatcher.State getStateFor(TouchInfo touchInfo) {
        return TouchDispatcher.State.PageView;
    }

    @Override
    public void gotoNextPage() {
        gotoPage(currentPage + 1);
    }

    /**
     * Out-of-range pages are ignored. Vertically, the scroll distance is the negative of the
     * page's top, which brings that top to y = 0. Horizontally, the distance is built from half of
     * getPageLength(pageNumber) and half the view width. The scroll always animates over 100
     * ms.
     */
    public void gotoPage(int pageNumber) {
        if (pageNumber < 0 || pageNumber >= pageCount) {
            return;
        }
        zoomStrategy.computePagePosition(pageNumber, scratchPoint);
        if (isHorizontal()) {
            int pageLength = getPageLength(pageNumber);
            // With a page length of 600, a page x of 100 and a width of 1080, the offset is -(300
            // + 100) = -400 and the distance is 540 - 400 = 140.
            int offset = -(pageLength / 2 + scratchPoint.pointX);
            // A null callback makes the animation set pendingPageNotify when it ends, so tiles are
            // requested for the new page.
            animateScrollTo(getWidth() / 2 + offset, 100L, null);
        } else {
            animateScrollTo(-scratchPoint.pointY, 100L, null);
        }
    }

    @Override
    public void gotoPreviousPage() {
        gotoPage(currentPage - 1);
    }

    @Override
    public PageTile getPageRender(int pageNumber) {
        if (pageNumber == -1) {
            pageNumber = currentPage;
        }
        PageTile size = getScaledPageSize(pageNumber);
        String logMessage = "MRA-754 >>> getPageTile[" + pageNumber + "]: " + size;
        return new PageTile(size.width, size.height);
    }

    @Override
    public void hidePopup() {
        runOnMainThread(new HideViewTask(this));
    }

    @Override
    public void highlightScroll(int pageNumber, PPoint result) {
        if (presenter == null) {
            result.pointX = 0;
            result.pointY = 0;
            return;
        }
        zoomStrategy.computePagePosition(pageNumber, result);
        PageTile pageSize = getScaledPageSize(pageNumber);
        int offsetX = -pageSize.left;
        int offsetY = -pageSize.top;
        result.pointX += offsetX;
        result.pointY += offsetY;
    }

    /**
     * markAsDirty is not used. The view is always rebuilt around the controller's viewed page (not
     * the engine's page index, which render tasks move on the reader thread).
     */
    @Override
    public void invalidatePages(boolean markAsDirty) {
        AbstractBookReader reader = presenter;
        if (reader != null) {
            jumpToPage(reader.pageController.innerPageIndex);
        }
        // Redraws and hides the popup even when there is no presenter to jump with.
        invalidate();
        hidePopup();
    }

    @Override
    public void invalidatePagesAndSetIndexTo(boolean markAsDirty, int newPageIndex) {
        jumpToPage(newPageIndex);
    }

    /**
     * Drops everything built for drawing: base bitmaps go back to the pool, both state maps are
     * cleared, and each tile is recycled with its slot set to null. The pageTiles array keeps its
     * length.
     */
    public void invalidateRenderedPages() {
        pageStates.clear();
        for (int i = 0; i < renderedBitmaps.size(); i++) {
            Bitmap renderedBitmap = renderedBitmaps.valueAt(i);
            if (renderedBitmap != null) {
                bitmapPool.release(renderedBitmap);
            }
        }
        renderedBitmaps.clear();
        renderStates.clear();
        for (int i = 0; i < pageTiles.length; i++) {
            if (pageTiles[i] != null) {
                pageTiles[i].recycleImage();
                pageTiles[i] = null;
            }
        }
        invalidate();
    }

    @Override
    public Rect getPageBounds() {
        return new Rect();
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffefefef);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean isOnPage(int x, int y) {
        return toggleBookmarkAt(x, y);
    }

    /**
     * The corner is a square of 64 dp at the top right. At density 2 that is 128 px, so in a 1080
     * px wide vertical view a touch with y <= 128 and x > 952 hits. Vertically x is compared with
     * the view width; horizontally it is the page x compared with the page width. y is always the
     * screen y. A point with no page model is never a hit.
     */
    public boolean toggleBookmarkAt(int x, int y) {
        TouchInfo touchInfo = createTouchInfo(x, y);
        PageModel pageModel = touchInfo.pageModel;
        boolean hit = false;
        if (pageModel == null) {
            return false;
        }
        int cornerSize = ViewUtils.dpToPx(64);
        if (y > cornerSize) {
            return false;
        }
        if (!isHorizontal() ? x > getWidth() - cornerSize
                : touchInfo.pageX > touchInfo.pageTile.getWidth() - cornerSize) {
            hit = true;
        }
        if (hit) {
            presenter.getPageNavigator().toggleBookmark(touchInfo.pageModel);
        }
        return hit;
    }

    @Override
    public void markCacheAsDirty() {
        invalidate();
    }

    /**
     * Acts once per raised flag. It closes the side menu and clears the flag, after which
     * drawNormalPage stops requesting new tiles until the flag is raised again.
     */
    public void notifyPageMovementIfNeeded() {
        if (pendingPageNotify) {
            ReaderView.ReaderViewListener listener = pageTurnListener;
            if (listener != null) {
                ((MediaReaderPresenter) listener).closeSideMenu();
            }
            pendingPageNotify = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        AbstractBookReader reader = presenter;
        if (reader == null) {
            return;
        }
        backgroundColor = (nightMode = reader.themePresenter.isNightMode()) ? Color.BLACK : Color.WHITE;

        PageAnimation animation = animationRunnable;
        if (animation != null) {
            long currentTimeMillis = System.currentTimeMillis();
            long startTime = animation.startTime;
            // Fraction of the animation elapsed. With start 1000, end 1300 and now 1150 it is 0.5.
            // The value passed to step is capped at 1.
            double timeRatio = (double) (currentTimeMillis - startTime) / (animation.endTime - startTime);
            animation.step(currentTimeMillis, timeRatio > 1.0 ? 1.0 : timeRatio);
            animation.view.invalidate();
            // Reposts while time remains and step has not hit a scroll limit. Otherwise it clears
            // the field and runs onEnd.
            if (currentTimeMillis < animation.endTime && !animation.finished) {
                animation.view.post(animation);
            } else {
                animation.view.setAnimationRunnable(null);
                animation.onEnd();
            }
        }

        int firstVisiblePage = findFirstVisiblePage();
        int lastVisiblePage = findLastVisiblePage();

        for (int pageIndex = firstVisiblePage; pageIndex <= lastVisiblePage; pageIndex++) {
            drawNormalPage(canvas, pageIndex);
        }

        // Releases old pages before the new first page and after the new last page. Going from
        // 3..6 to 5..7 releases 3 and 4; the second range, 8 to 7, is empty.
        recycleTiles(renderedFirst, firstVisiblePage);
        recycleTiles(lastVisiblePage + 1, renderedLast + 1);

        renderedFirst = firstVisiblePage;
        renderedLast = lastVisiblePage;

        // Vertical mode draws one bookmark for the current page across the view width. Horizontal
        // mode draws one per page in drawNormalPage.
        if (!isHorizontal()) {
            PageModel pageModel = presenter.createPageModelAt(currentPage);
            if (pageModel != null) {
                PRectangle pageRect = getPageRect(currentPage, pageRectScratch);
                dirtyRect.set(0, 0, getWidth(), pageRect.height);
                annotationRenderer.drawBookmark(canvas, dirtyRect, pageModel.hasFlaggedAnnotation());
            }
        }
    }

    /**
     * Walks back from the current page while the previous page is in view. It stops at -1 at the
     * latest, because isPageInView rejects out-of-range pages.
     */
    private int findFirstVisiblePage() {
        int page = currentPage;
        while (true) {
            int candidatePage = page - 1;
            if (!isPageInView(candidatePage)) {
                return page;
            }
            page = candidatePage;
        }
    }

    /**
     * Walks forward the same way. The page after the current one always counts, so the range
     * reaches it whenever it exists.
     */
    private int findLastVisiblePage() {
        int page = currentPage;
        while (true) {
            int candidatePage = page + 1;
            if (!isPageInView(candidatePage)) {
                return page;
            }
            page = candidatePage;
        }
    }

    /**
     * Draws one page at its strategy position. First the base bitmap is drawn, or a placeholder
     * when none is ready. When zoomed in, a high-resolution tile for the visible region is
     * requested or drawn. Then come the border, the horizontal bookmark and the annotations.
     */
    private void drawNormalPage(Canvas canvas, int pageIndex) {
        zoomStrategy.computePagePosition(pageIndex, pageOrigin);
        int displayX = pageOrigin.pointX;
        int displayY = pageOrigin.pointY;
        PageTile pageTile = getScaledPageSize(pageIndex);
        PageSlot slot = currentTile;
        PageModel pageModel = presenter.createPageModelAt(pageIndex);
        Bitmap sourceBitmap = pageModel != null ? pageModel.image : null;

        boolean bitmapReady;
        if (pageModel != null && sourceBitmap != null) {
            PageStates.PageState pageState = pageStates.get(pageIndex);
            Bitmap renderedBitmap = renderedBitmaps.get(pageIndex);
            // The cached bitmap is reused only when the page is Loaded and that bitmap is still
            // alive; any other case rebuilds it.
            if (pageState != PageStates.PageState.Loaded || renderedBitmap == null || renderedBitmap.isRecycled()) {
                if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
                    bitmapPool.release(renderedBitmap);
                    renderedBitmaps.remove(pageIndex);
                }
                // The baked bitmap is keyed by the model's internal page number, while pageStates
                // is keyed by pageIndex.
                int renderingPageNumber = pageModel.internalPageNumber;
                Bitmap pageBitmap = renderedBitmaps.get(renderingPageNumber);
                Bitmap result = sourceBitmap;
                // A private copy is needed only in night mode or when the page has at least one
                // highlight. Otherwise the source image is drawn as it is.
                boolean renderWithHighlights = presenter.themePresenter.isNightMode();
                if (!renderWithHighlights) {
                    for (Annotation annotation : pageModel.getAnnotations()) {
                        if (annotation.isHighlight()) {
                            renderWithHighlights = true;
                            break;
                        }
                    }
                }
                if (!renderWithHighlights) {
                    // Without night mode or highlights the source image is drawn as it is
                    if (pageBitmap != null) {
                        bitmapPool.release(pageBitmap);
                        renderedBitmaps.remove(renderingPageNumber);
                    }
                } else {
                    if (pageBitmap != null) {
                        int sourceWidth = sourceBitmap.getWidth();
                        int sourceHeight = sourceBitmap.getHeight();
                        // A cached copy is reused only if it still matches the source size and is
                        // not recycled.
                        if (!(pageBitmap.getWidth() == sourceWidth && pageBitmap.getHeight() == sourceHeight
                                && !pageBitmap.isRecycled())) {
                            bitmapPool.release(pageBitmap);
                            renderedBitmaps.remove(renderingPageNumber);
                            pageBitmap = null;
                        }
                    }
                    // The pool may give no bitmap; the result is then null and the page gets the
                    // placeholder.
                    if (pageBitmap == null && (pageBitmap = bitmapPool.obtain(sourceBitmap.getWidth(),
                            sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888)) == null) {
                        result = null;
                    } else {
                        if (sourceBitmap.isRecycled()) {
                            Log.w("ZoomablePageView", "generateBitmapFor: sourceBitmap is recycled");
                        } else {
                            // Stored before drawing, so a failure inside the try still leaves the
                            // bitmap reachable for release.
                            renderedBitmaps.put(renderingPageNumber, pageBitmap);
                            // Errors while drawing the filter or highlights are logged, and the
                            // partly drawn bitmap is still used.
                            try {
                                Canvas bitmapCanvas = new Canvas(pageBitmap);
                                bitmapCanvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, getNightModePaint());
                                AnnotationRenderer renderer = annotationRenderer;
                                AbstractBookReader reader = presenter;
                                BitmapHighlightPresenter highlightPresenter = (BitmapHighlightPresenter) reader.highlightPresenter;
                                ThemeablePresenter themePresenter = reader.themePresenter;
                                new PageAnnotationsRenderer(pageModel, renderer, highlightPresenter, themePresenter)
                                        .drawHighlights(bitmapCanvas, pageModel.pageMetadata, pageModel.getAnnotations());
                            } catch (Exception e) {
                                StringHelpers.logException(e, StringHelpers.newBuilder("generateBitmapFor failed: "),
                                        "ZoomablePageView", e);
                            }
                        }
                        result = pageBitmap;
                    }
                }
                pageStates.put(pageIndex, PageStates.PageState.Loaded);
                renderedBitmap = result;
            }
            slot.bitmap = renderedBitmap;
            // The model is kept only with a bitmap. The annotation code below reads it only when a
            // bitmap was ready, so it is non-null there.
            slot.pageModel = renderedBitmap != null ? pageModel : null;
            bitmapReady = renderedBitmap != null;
        } else {
            slot.bitmap = null;
            slot.pageModel = null;
            bitmapReady = false;
        }
        // No bitmap: mark the page Pending and fill its rectangle with the background color forced
        // opaque, then draw the border. Annotations are skipped.
        if (!bitmapReady) {
            PageStates.PageState pageState = pageStates.get(pageIndex);
            if (pageState != PageStates.PageState.Pending) {
                pageStates.put(pageIndex, PageStates.PageState.Pending);
            }
            backgroundPaint.setColor(backgroundColor | 0xff000000);
            canvas.drawRect(displayX, displayY, pageTile.getWidth() + displayX, pageTile.getHeight() + displayY,
                    backgroundPaint);
            drawPageBorder(canvas, pageTile, displayX, displayY);
            return;
        }
        // The whole bitmap is stretched into the page's scaled rectangle.
        Bitmap bitmapToDraw = currentTile.bitmap;
        if (bitmapToDraw != null && !bitmapToDraw.isRecycled()) {
            Rect sourceRect = new Rect(0, 0, bitmapToDraw.getWidth(), bitmapToDraw.getHeight());
            Rect destinationRect = new Rect(displayX, displayY, pageTile.getWidth() + displayX,
                    pageTile.getHeight() + displayY);
            Helpers.drawBitmapSafely(canvas, bitmapToDraw, sourceRect, destinationRect, null);
        } else {
            Log.w("ZoomablePageView", "drawNormalPage: bitmap is null or recycled");
        }
        PooledPageTile tile = pageTiles[pageIndex];
        // High resolution tiles are only used when the page is zoomed in
        if (zoomStrategy.getPageScale(pageIndex) < 1.001F) {
            // At normal scale the base bitmap is enough, so any tile is dropped and the loader
            // releases the page.
            if (tile != null) {
                tile.recycleImage();
                pageTiles[pageIndex] = null;
            }
            tileRenderer.releasePage(pageIndex);
        } else {
            if (clipRect == null) {
                clipRect = new Rect(0, 0, getWidth(), getHeight());
            }
            // The part of the page inside the view, in page-local pixels. A 1080x2000 page at (0,
            // -300) in a 1080x1920 view intersects to (0, 0, 1080, 1620), which becomes (0, 300,
            // 1080, 1920) after the offset. A page wholly outside the view skips tile work.
            Rect visibleArea = new Rect(displayX, displayY, pageTile.getWidth() + displayX,
                    pageTile.getHeight() + displayY);
            if (visibleArea.intersect(clipRect)) {
                visibleArea.offset(-displayX, -displayY);
                // The request keeps the full scaled page size and shifts the visible region by the
                // scaled left/top edges, into the loader's page coordinates.
                PageTile tileInfo = new PageTile(pageTile.width, pageTile.height, visibleArea.left + pageTile.left,
                        visibleArea.top + pageTile.top, visibleArea.right + pageTile.left,
                        visibleArea.bottom + pageTile.top);
                // A tile made for another scaled size belongs to a different zoom and is
                // discarded.
                if (tile != null && !(pageTile.width == tile.pageTile.width && pageTile.height == tile.pageTile.height)) {
                    tile.recycleImage();
                    pageTiles[pageIndex] = null;
                    tile = null;
                }
                PageStates.PageState renderState = renderStates.get(pageIndex);
                if (tile == null || !tile.containsTile(tileInfo) || renderState == PageStates.PageState.RequiresRefresh) {
                    PooledPageTile newTile;
                    // While no page movement is pending, nothing is requested; the view redraws
                    // again instead.
                    if (!pendingPageNotify) {
                        invalidate();
                        newTile = null;
                    } else {
                        PageModel model = presenter.createPageModelAt(pageIndex);
                        if (model != null) {
                            PageTileLoader loader = tileRenderer;
                            PageBitmap pageTileBitmap;
                            // Java monitors are reentrant, so the inner lock on the same loader
                            // below does not block.
                            synchronized (loader) {
                                if (!loader.presenter.pageController.isPageInRange(pageIndex)) {
                                    pageTileBitmap = null;
                                } else {
                                    pageTileBitmap = loader.pageModels.get(pageIndex);
                                    // No usable cached tile. A pending request for the same region
                                    // is left to finish; a request for another region is cancelled
                                    // first. A new result arrives through onPageTileAdded, which
                                    // marks the page for refresh.
                                    if (!loader.isReusable(pageTileBitmap, tileInfo)) {
                                        boolean alreadyRequested = false;
                                        synchronized (loader) {
                                            PageTileLoader.PageTileTask request = loader.tileTasks.get(pageIndex);
                                            if (request != null) {
                                                if (request.pageTile.equals(tileInfo)) {
                                                    alreadyRequested = true;
                                                } else {
                                                    request.cancel();
                                                    loader.tileTasks.remove(pageIndex);
                                                }
                                            }
                                        }
                                        if (!alreadyRequested) {
                                            loader.loadTile(pageIndex, tileInfo);
                                        }
                                        pageTileBitmap = null;
                                    }
                                }
                            }
                            if (pageTileBitmap != null) {
                                PageStates.PageState currentState = renderStates.get(pageIndex);
                                PooledPageTile[] tiles = pageTiles;
                                newTile = tiles[pageIndex];
                                PageStates.PageState loaded = PageStates.PageState.Loaded;
                                // Builds a pooled copy of the loader's bitmap with the night
                                // filter and highlights drawn in, unless a Loaded tile is already
                                // in place.
                                if (currentState != loaded || newTile == null) {
                                    int modelPageNumber = model.internalPageNumber;
                                    // This slot is indexed by the model's internal page number,
                                    // and its old tile is kept only if it covers the requested
                                    // region.
                                    PooledPageTile oldTile = tiles[modelPageNumber];
                                    tiles[modelPageNumber] = null;
                                    if (oldTile != null && !oldTile.containsTile(tileInfo)) {
                                        oldTile.recycleImage();
                                    }
                                    PageTile tileBounds = pageTileBitmap.pageTile;
                                    Bitmap tileBitmap = bitmapPool.obtain(tileBounds.getWidth(), tileBounds.getHeight(),
                                            Bitmap.Config.ARGB_8888);
                                    // The pool may give no bitmap; the page then keeps its current
                                    // state and a later frame tries again.
                                    if (tileBitmap == null) {
                                        newTile = null;
                                    } else {
                                        Canvas tileCanvas = new Canvas(tileBitmap);
                                        if (!pageTileBitmap.image.isRecycled()) {
                                            tileCanvas.drawBitmap(pageTileBitmap.image, 0.0F, 0.0F, getNightModePaint());
                                        }
                                        AnnotationRenderer renderer = annotationRenderer;
                                        AbstractBookReader reader = presenter;
                                        BitmapHighlightPresenter highlightPresenter = (BitmapHighlightPresenter) reader.highlightPresenter;
                                        ThemeablePresenter themePresenter = reader.themePresenter;
                                        new PageAnnotationsRenderer(model, renderer, highlightPresenter, themePresenter)
                                                .drawHighlights(tileCanvas, tileBounds, model.getAnnotations());
                                        newTile = new PooledPageTile(pageTileBitmap, tileBitmap, bitmapPool);
                                    }
                                    if (newTile != null) {
                                        renderStates.put(pageIndex, loaded);
                                    }
                                }
                            } else {
                                // Nothing is ready yet, so the tile is marked Pending until the
                                // loader reports.
                                renderStates.put(pageIndex, PageStates.PageState.Pending);
                                newTile = null;
                            }
                        } else {
                            newTile = null;
                        }
                    }
                    if (newTile != null) {
                        if (tile != null) {
                            tile.recycleImage();
                        }
                        pageTiles[pageIndex] = newTile;
                        tile = newTile;
                    }
                }
                if (tile != null && !tile.image.isRecycled()) {
                    PageTile region = tile.pageTile;
                    // The tile is drawn 1:1 at its region, shifted back out of page coordinates.
                    // With a scaled top of 20, a visible top of 300 gives a region top of 320, and
                    // with displayY -300 this gives drawY = 320 - 300 - 20 = 0.
                    int drawX = region.left + displayX - pageTile.left;
                    int drawY = region.top + displayY - pageTile.top;
                    if (tile.imageValid) {
                        canvas.drawBitmap(tile.image, drawX, drawY, null);
                    }
                } else if (tile != null) {
                    tile.recycleImage();
                    pageTiles[pageIndex] = null;
                    invalidate();
                }
            }
        }
        // Drawn after the bitmap and tile so the border stays on top.
        drawPageBorder(canvas, pageTile, displayX, displayY);

        PageModel slotModel = currentTile.pageModel;
        if (isHorizontal()) {
            dirtyRect.set(displayX, displayY, pageTile.getWidth() + displayX, pageTile.getHeight() + displayY);
            annotationRenderer.drawBookmark(canvas, dirtyRect, slotModel.hasFlaggedAnnotation());
        }
        // Annotations are drawn in page-local coordinates and sized by the scaled page size of the
        // model's own page number.
        int currentPageNumber = slotModel.internalPageNumber;
        canvas.save();
        canvas.translate(displayX, displayY);
        annotationRenderer.drawAnnotations(canvas, slotModel.getAnnotations(), slotModel,
                getScaledPageSize(currentPageNumber));
        canvas.restore();
    }

    @Override
    public void onDrawMagnifyingGlass(Canvas canvas, boolean drawRightPageInDoublePageMode) {
        draw(canvas);
    }

    @Override
    public void onFinish() {
        presenter = null;
    }

    @Override
    public void onFitChanged(FitMode newFit) {
        if (newFit == fitMode) {
            return;
        }
        fitMode = newFit;
        adjustPageSpacing();
        applyFitMode();
    }

    @Override
    public void onNightModeChanged() {
        invalidateRenderedPages();
    }

    @Override
    public void onPageTileAdded(PageBitmap pageBitmap) {
        renderStates.put(pageBitmap.pageNumber, PageStates.PageState.RequiresRefresh);
        invalidate();
    }

    @Override
    public void onResume() {
        invalidate();
    }

    public void onSingleTap(MotionEvent e) {
        zoomStrategy.onSingleTap(e);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect = null;
        AbstractBookReader reader = presenter;
        if (reader != null) {
            reader.onSizeChanged();
        }
        invalidateRenderedPages();
        adjustPageSpacing();
        BitmapPool pool = bitmapPool;
        synchronized (pool) {
            for (SoftReference<Bitmap> reference : pool.bitmaps) {
                Bitmap bitmap = reference.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    String message = "flush: " + bitmap;
                    bitmap.recycle();
                }
            }
            pool.bitmaps.clear();
        }
        applyFitMode();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new touch stops any running scroll animation.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            cancelAnimation();
        }
        event.getAction();
        BrightnessController brightnessController = touchDispatcher.brightnessController;
        event.getX();
        event.getY();
        // Throws NullPointerException when the brightness controller has no state.
        Objects.requireNonNull(brightnessController.brightnessState);
        String logTag = Constants.LOG_TAG;
        ScaleGestureHandler scaleManagerImpl = (ScaleGestureHandler) this.scaleManager;
        scaleManagerImpl.pointerCount = event.getPointerCount();
        // Cleared before the detector runs, so a non-null state afterwards comes from this event.
        scaleManagerImpl.state = null;
        try {
            scaleManagerImpl.detector.onTouchEvent(event);
        } catch (Exception e) {
            StringHelpers.logException(e, StringHelpers.newBuilder(""), "ScaleGestureHandler", e);
        }
        boolean inProgress = ((ScaleGestureHandler) this.scaleManager).detector.isInProgress();
        ScaleGestureHandler manager = (ScaleGestureHandler) this.scaleManager;
        ScaleGestureHandler.ScaleState scaleState = manager.state;
        // A pinch step zooms the strategy around the focus point and ends any drag.
        if (scaleState != null) {
            ZoomablePageView view = manager.pageView;
            view.dragging = false;
            view.pendingZoomRequest = false;
            view.zoomStrategy.zoomAt(scaleState.scaleFactor, scaleState.focusX, scaleState.focusY);
            manager.pageView.invalidate();
        }
        // Drags and taps are ignored during a pinch so the two gestures do not both move the page.
        if (!inProgress) {
            gestureDetector.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Falls through so the down event is also recorded in the new tracker.
                velocityTracker = VelocityTracker.obtain();
                // falls through
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling is computed only if no animation was started during this touch.
                if (animationRunnable == null) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                    // Velocity in px per second, capped at 3000 dp per second.
                    velocityTracker.computeCurrentVelocity(1000, getDensity() * 3000.0F);
                    float velocity = velocityTracker.getXVelocity();
                    float yVelocity = velocityTracker.getYVelocity();
                    if (!isHorizontal()) {
                        velocity = yVelocity;
                    }
                    // The duration is half the speed in dp per second, read as milliseconds, and
                    // is clamped to between getAnimationDuration and 3000 ms. With TTS started
                    // both bounds are 75, so every fling takes 75 ms. At density 2 and 2000 px/s
                    // this gives 500 ms.
                    long duration = Math.abs((int) (velocity / getDensity())) / 2;
                    long minDuration = getAnimationDuration();
                    AbstractBookReader reader = presenter;
                    int maxDurationValue = 3000;
                    if (reader != null) {
                        TtsReaderPresenter readerMode = (TtsReaderPresenter) reader.readerView;
                        if (readerMode != null && readerMode.ttsStarted) {
                            maxDurationValue = 75;
                        }
                    }
                    long maxDuration = maxDurationValue;
                    if (duration > maxDuration) {
                        duration = maxDuration;
                    } else if (duration < minDuration) {
                        duration = minDuration;
                    }
                    // The distance is velocity / 2 over the duration, so 2000 px/s for 500 ms
                    // gives 500 px. The strategy may change the fling or return null to drop it.
                    FlingResult flingResult = new FlingResult((int) (velocity / 2.0F * duration / 1000.0F), duration);
                    FlingResult adjustedFling = zoomStrategy.adjustFling(flingResult);
                    if (adjustedFling != null) {
                        animateScrollTo(adjustedFling.scroll, adjustedFling.duration, null);
                    }
                }
                velocityTracker.recycle();
                ReaderView.ReaderViewListener listener = pageTurnListener;
                if (listener != null) {
                    ((MediaReaderPresenter) listener).openSideMenu();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Requires a presenter.
     */
    public int getDisplayedPageNumber() {
        return presenter.getInnerPageIndex();
    }

    /**
     * Replaces any running animation. Each step passes to scrollBy only the change since the last
     * step, following an ease-out curve 1 - (1 - t)^2. For a distance of 400 at t = 0.5 the offset
     * is 300. Hitting a scroll limit ends the animation early.
     */
    public void animateScrollTo(final int distance, long duration, final Runnable onFinished) {
        cancelAnimation();
        post(animationRunnable = new PageAnimation(this, duration) {
            // Offset already applied, so each step scrolls only the difference.
            public float lastOffset = 0.0F;

            @Override
            public void step(long time, double timeRatio) {
                double remaining = 1.0 - timeRatio;
                int offset = (int) (distance * (1.0 - remaining * remaining));
                if (ZoomablePageView.this.isHorizontal() ? !ZoomablePageView.this.scrollBy(offset - this.lastOffset, 0.0F)
                        : !ZoomablePageView.this.scrollBy(0.0F, offset - this.lastOffset)) {
                    finished = true;
                }
                this.lastOffset = offset;
            }

            @Override
            public void onEnd() {
                // With no callback, the end of the scroll re-enables tile requests for the pages
                // now in view.
                Runnable runnable = onFinished;
                if (runnable != null) {
                    int level = DebugFlags.level;
                    runnable.run();
                } else {
                    ZoomablePageView.this.pendingPageNotify = true;
                }
            }
        });
    }

    /**
     * onDraw calls this with null when an animation finishes.
     */
    public void setAnimationRunnable(PageAnimation animationRunnable) {
        this.animationRunnable = animationRunnable;
    }

    /**
     * Must be called before setPresenter, which updates this renderer's theme.
     */
    public void setAnnotationRenderer(AnnotationRenderer annotationRenderer) {
        this.annotationRenderer = annotationRenderer;
    }

    /**
     * Raw assignment; no clamping or page change.
     */
    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    @Override
    public void setEmptySpace(EmptySpaceView readerEmptySpace) {
        readerEmptySpace.setBitmap(null);
    }

    @Override
    public void setLockView(View lockView) {
        this.lockView = lockView;
        BackgroundHelper.setBackground(lockView);
        hidePopup();
    }

    public void setPageTurnListener(ReaderView.ReaderViewListener pageTurnListener) {
        this.pageTurnListener = pageTurnListener;
    }

    @Override
    public void setPresenter(AbstractBookReader bookReaderPresenter) {
        PageRenderer readerPresenter = presenter = (PageRenderer) bookReaderPresenter;
        annotationRenderer.updateTheme(readerPresenter.themePresenter);
        BookNavigator navigator = presenter.pageController;
        pageTiles = new PooledPageTile[pageCount = navigator.pageCount];
        jumpToPage(navigator.getPageIndex());
        (tileRenderer = presenter.tileLoader).listener = this;
        adjustPageSpacing();
        invalidate();
    }

    public void setTouchDispatcher(TouchDispatcher touchDispatcher) {
        this.touchDispatcher = touchDispatcher;
    }

    @Override
    public void showPopup() {
        runOnMainThread(new ShowViewTask(this));
    }

    /**
     * When the view is not attached, getHandler returns null; the reference is still dropped, so
     * onDraw stops stepping it.
     */
    public void cancelAnimation() {
        if (animationRunnable != null) {
            Handler viewHandler = getHandler();
            if (viewHandler != null) {
                viewHandler.removeCallbacks(animationRunnable);
            }
            animationRunnable = null;
        }
    }

    /**
     * Releases every page in [minPage, maxPageExcluded) and skips out-of-range numbers. It drops
     * each page's scroll state, presenter data, baked bitmap, tile and loader data, so it needs
     * the presenter and the tile loader set.
     */
    public final void recycleTiles(int minPage, int maxPageExcluded) {
        for (; minPage < maxPageExcluded; minPage++) {
            if (minPage >= 0 && minPage < pageCount) {
                pageScrollStates.remove(minPage);
                presenter.releasePage(minPage);
                Bitmap bitmap = renderedBitmaps.get(minPage);
                if (bitmap != null) {
                    bitmapPool.release(bitmap);
                }
                renderedBitmaps.remove(minPage);
                PooledPageTile tile = pageTiles[minPage];
                if (tile != null) {
                    tile.recycleImage();
                }
                pageTiles[minPage] = null;
                tileRenderer.releasePage(minPage);
            }
        }
    }

    /**
     * Keeps a page taller than the view covering it vertically, and resets the shift of a shorter
     * page to 0. With height 1000, a 1600 page, dy 0 and translateY 500, the center is 1000 and
     * the top 200. The shift drops to 300, so the top is 0 and the bottom 1600 still reaches past
     * 1000.
     */
    public void clampScrollOffset(PRectangle pageSize, PageState state) {
        float center = getHeight() / 2 + dy + state.translateY;
        int pageHeight = pageSize.height;
        float topEdge = center - pageHeight / 2;
        if (pageHeight <= getHeight()) {
            state.translateY = 0.0F;
        } else {
            if (topEdge > 0.0F) {
                state.translateY -= topEdge;
            }
            float bottomEdge = topEdge + pageSize.height;
            if (bottomEdge < getHeight()) {
                state.translateY -= bottomEdge - getHeight();
            }
        }
    }

    /**
     * Adds the delta and moves the axis offset across page boundaries until it lies within one
     * page. It then clamps the offset at the first or last page and reports whether it was
     * clamped.
     */
    public ScrollTarget computeScrollResult(int pageNumber, int pageCount, float dx, float dy, float x, float y) {
        float newDx = dx + x;
        float axisOffset = selectAxis(newDx, dy + y);
        int pageLength = getPageLength(pageNumber);
        boolean atLimit = false;
        if (isHorizontal()) {
            int margin = pageSpacing * 2;
            // Horizontally the offset runs from page center to page center. With two 600 px pages
            // and spacing 8, the threshold is -304 - 16 = -320, so -330 moves to the next page
            // with the offset 330 + 608 ... that is, -330 + 608 = 278.
            while (isValidPage(pageNumber + 1) && axisOffset < -(pageSpacing + pageLength) / 2 - margin) {
                int nextLength = getPageLength(pageNumber + 1);
                axisOffset += (float) (nextLength / 2 + pageLength / 2 + pageSpacing);
                pageLength = nextLength;
                pageNumber++;
            }
            while (isValidPage(pageNumber - 1) && axisOffset > (pageSpacing + pageLength) / 2 + margin) {
                int previousLength = getPageLength(pageNumber - 1);
                axisOffset -= (float) (previousLength / 2 + pageLength / 2 + pageSpacing);
                pageNumber--;
                pageLength = previousLength;
            }
        } else {
            // Vertically the offset is the page top. With a 1000 px page and spacing 9, the
            // threshold is 3 - 1000 = -997, so -1010 moves to the next page with the offset -1010
            // + 1009 = -1.
            while (isValidPage(pageNumber + 1) && axisOffset < pageSpacing / 3 + -pageLength) {
                axisOffset += (float) (pageLength + pageSpacing);
                pageLength = getPageLength(pageNumber + 1);
                pageNumber++;
            }
            while (isValidPage(pageNumber - 1) && axisOffset > StringHelpers.scaleIntAdd(pageSpacing, 2, 3, 0)) {
                axisOffset -= (float) (getPageLength(pageNumber - 1) + pageSpacing);
                pageNumber--;
            }
        }
        float limit;
        // The first page stops at 0 vertically, or at half its overhang horizontally. With a
        // single page only this first-page limit applies.
        if (pageNumber == 0) {
            limit = isHorizontal() ? Math.max(0, (getPageLength(pageNumber) - getWidth()) / 2) : 0;
            if (axisOffset >= limit) {
                axisOffset = limit;
                atLimit = true;
            }
        } else if (pageNumber == pageCount - 1) {
            // The last page stops when its end meets the view end. A 2500 px page in a 1920 px
            // view stops at -580; a page shorter than the view stops at 0.
            limit = isHorizontal() ? Math.min(0, (getWidth() - getPageLength(pageNumber)) / 2)
                    : Math.min(0, getHeight() - getPageLength(pageNumber));
            if (axisOffset <= limit) {
                axisOffset = limit;
                atLimit = true;
            }
        }
        // Horizontally the offset becomes dx and dy is 0. Vertically dx keeps the summed x and the
        // offset becomes dy.
        if (isHorizontal()) {
            newDx = axisOffset;
            axisOffset = 0.0F;
        }
        return new ScrollTarget(pageNumber, newDx, axisOffset, atLimit);
    }

    public int getPageLength(int pageNumber) {
        PRectangle pageRect = getPageRect(pageNumber, sizeScratch);
        return isHorizontal() ? pageRect.width : pageRect.height;
    }

    public float selectAxis(float x, float y) {
        return !isHorizontal() ? y : x;
    }

    /**
     * Draws a 1 px frame inside the page rectangle, dark gray in night mode and light gray
     * otherwise. For a 100x50 page at (10, 20), right is 109 and bottom is 69. The bottom line
     * runs one pixel further, to 110.
     */
    public final void drawPageBorder(Canvas canvas, PageTile pageTile, int x, int y) {
        int right = pageTile.getWidth() + x - 1;
        int bottom = pageTile.getHeight() + y - 1;
        int gray;
        if (nightMode) {
            gray = 63;
        } else {
            gray = 192;
        }
        borderPaint.setColor(Color.rgb(gray, gray, gray));
        float left = x;
        float top = y;
        float rightEdge = right;
        canvas.drawLine(left, top, rightEdge, top, borderPaint);
        float bottomEdge = bottom;
        right++;
        canvas.drawLine(left, bottomEdge, right, bottomEdge, borderPaint);
        canvas.drawLine(left, top, left, bottomEdge, borderPaint);
        canvas.drawLine(rightEdge, top, rightEdge, bottomEdge, borderPaint);
    }

    public void adjustPageSpacing() {}

    @Override
    public boolean isPageVisible(int pageIndex) {
        // Always true, whatever the page.
        return true;
    }

    @Override
    public boolean isPinching() {
        // Always true.
        return true;
    }

    @Override
    public int getColumnCount() {
        // Always one column.
        return 1;
    }

    /**
     * The view height, as CurlPageView answers it (callers use it as the view size).
     */
    @Override
    public int getCurrentPage() {
        return getHeight();
    }

    /**
     * The view width, as CurlPageView answers it (callers use it as the view size).
     */
    @Override
    public int getPageCountInView() {
        return getWidth();
    }

    /**
     * Index of the page in view (as CurlPageView answers it).
     */
    @Override
    public int getRowCount() {
        return currentPage;
    }

    @Override
    public boolean canScroll() {
        // Always true.
        return true;
    }

    @Override
    public boolean canHandleGesture(GestureDirection direction) {
        // Always false, for every direction.
        return false;
    }

    @Override
    public boolean isDoublePage() {
        // Always false; pages are shown one at a time.
        return false;
    }

    @Override
    public void newEventComing() {}

    @Override
    public long getReadingTime() {
        // A fixed 75.
        return 75L;
    }

    @Override
    public void onDoubleTap(MotionEvent e) {}

    @Override
    public void onPause() {}

    @Override
    public void onSizeChanged() {}

    @Override
    public SelectionEditorView.LayoutProvider getSelectionEditor() {
        // The view itself provides the selection layout.
        return this;
    }

    @Override
    public boolean canForward() {
        // Always false.
        return false;
    }

    @Override
    public void setBackgroundColor(int color) {}

    @Override
    public void switchToBitmap(boolean toBitmap) {}

    /**
     * Per-frame holder filled by drawNormalPage. Its fields change for every page drawn, so they
     * are valid only within that call.
     */
    public static class PageSlot {
        public Bitmap bitmap;
        public PageModel pageModel;
    }
}
