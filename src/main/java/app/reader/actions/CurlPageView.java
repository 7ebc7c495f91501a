/*
 * Connects a page-curl view to a page renderer. loadPage builds the bitmap for one page: it asks
 * the presenter for a page model, draws the image and its annotations into a pooled bitmap, and
 * records the page's state in pageStates. The invalidation methods either clear that shared map or
 * flag its pages for refresh, then ask the curl view to render again. View mode (one page or a
 * two-page spread) comes from preferences and the view's shape, and it sets the background bitmap,
 * the margins and the touch padding. loadPage returns null until a presenter with rendering
 * enabled is set, and onPause and onResume switch page turns between animated and direct jumps.
 */
package app.reader.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.hw.jpaper.util.PPoint;
import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.model.PageStates;
import com.ixrovel.android.reader.views.EmptySpaceView;
import com.ixrovel.android.reader.views.SelectionEditorView;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.eula.AppUtils.Helpers;
import app.io.Constants;
import app.page.PageModel;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.ThemeablePresenter;
import app.reader.epub.ZoomOnPointTask;
import app.reader.annotation2.BitmapHighlightPresenter;
import app.reader.annotation2.PageRenderer;
import app.reader.model3.PageTile;
import app.reader.render.PowerOfTwoBitmapPool;
import app.reader.render.TouchInfo;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils;
import app.ui.util.ViewUtils2;
import app.util.text.StringHelpers;
import annotation.render.AnnotationRenderer;
import annotation.render.PageAnnotationsRenderer;
import app.reader.BackgroundHelper;

import com.google.common.base.Preconditions;
import app.log.Logger;

import fi.harism.curl.CurlView;

public class CurlPageView implements ReaderView, CurlView.PageProvider, SelectionEditorView.LayoutProvider {
    public final SelectionEditorView selectionEditor;
    public final CurlView curlView;
    public final ImageView screenshotView;
    public final Handler handler;
    public final AnnotationRenderer annotationRenderer;
    public final ReaderPreferenceManager preferences;
    public final PowerOfTwoBitmapPool bitmapPool;
    public final TouchDispatcher touchDispatcher;
    public final PageStates pageStates;
    public final ReaderViewListener pageTurnListener;
    /**
     * Index of the page on screen. invalidatePagesAndSetIndexTo sets it, and createTouchInfo,
     * preloadNeighbours and loadPage read it.
     */
    public int currentIndex;
    /**
     * Set by onPause. onResume re-renders only while this is set and the presenter is ready, then
     * clears it.
     */
    public boolean needsRefreshOnResume;
    /**
     * False between onPause and onResume. While false, page turns jump straight to an already
     * loaded page instead of running the curl animation.
     */
    public boolean interactive;
    /**
     * Back bitmaps for the two-page and single-page layouts. getBackBitmap decodes each one on
     * first use and then reuses it.
     */
    public Bitmap doubleBackBitmap;
    public Bitmap singleBackBitmap;
    public int pageColor;
    /**
     * True in view mode 2, the two-page spread. It is copied to the presenter's twoPageSpread.
     */
    public boolean renderLeftPage;
    /**
     * Last margins passed to applyMargins. The constructor already sets them through
     * applyViewMode, so getPageBounds and switchToBitmap see a value after construction.
     */
    public Rect margins;
    public Bitmap snapshotBitmap;
    public PageRenderer presenter;
    /**
     * Page size computed once by getPageLayout. Nothing in this class clears it, so later size
     * changes do not alter it here.
     */
    public PageTile cachedPageRect;
    public EmptySpaceView emptySpace;
    public View lockView;

    public CurlPageView(CurlView curlView,
                        ImageView curlViewScreenshot, SelectionEditorView selectionEditor,
                        AnnotationRenderer annotationRenderer, TouchDispatcher touchDispatcher,
                        int width, int height, ReaderViewListener pageTurnListener,
                        ReaderPreferenceManager preferences) {
        this.selectionEditor = selectionEditor;
        selectionEditor.setPageView(this);
        this.annotationRenderer = annotationRenderer;
        this.pageTurnListener = pageTurnListener;
        this.preferences = preferences;
        Preconditions.checkNotNull(touchDispatcher);
        this.touchDispatcher = touchDispatcher;

        Preconditions.checkNotNull(curlView);
        this.curlView = curlView;
        this.screenshotView = curlViewScreenshot;

        curlView.setPageView(this);
        // Stays disabled until setPresenter enables it.
        curlView.setEnabled(false);
        curlView.setPageProvider(this);
        curlView.setCurlListener(new EmptyCurlListener());
        curlView.setSizeChangedObserver(new CurlSizeObserver(this));
        curlView.setPageAnimations(usesCurlAnimation());

        pageColor = Color.WHITE;
        curlView.setPageColor(pageColor);
        curlView.setBackgroundColor(pageColor);

        // This must stay after preferences, touchDispatcher and selectionEditor are assigned,
        // because applyViewMode reaches them through updateBackground and applyMargins. The
        // presenter is still null here, so its flag is skipped, and margins get their first value.
        int viewMode = computeViewMode(width, height);
        applyViewMode(viewMode);

        interactive = true;
        bitmapPool = new PowerOfTwoBitmapPool();
        pageStates = new PageStates();

        // A Handler built with no arguments binds to the looper of the thread that builds this
        // view. showPopup and hidePopup post to it when they are called off the main thread.
        handler = new Handler();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public final void applyViewMode(int viewMode) {
        // Only mode 2 is a spread; any other value means a single page.
        renderLeftPage = viewMode == 2;

        if (presenter != null) {
            presenter.twoPageSpread = renderLeftPage;
        }
        curlView.setViewMode(viewMode);
        curlView.setRenderLeftPage(renderLeftPage);
        // The background and margins depend on the mode, so they are refreshed last.
        updateBackground();
    }

    public final void applyMargins(int left, int top, int right, int bottom) {
        Rect newMargins = new Rect(left, top, right, bottom);
        curlView.setIntegerMargins(left, top, right, bottom);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) selectionEditor.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        selectionEditor.setLayoutParams(params);
        touchDispatcher.setDispatchPadding(left, top, right, bottom);
        // The first call finds margins still null, so it never counts as a change or forces a
        // redraw.
        boolean marginsChanged = margins != null && !margins.equals(newMargins);
        int pageCount = getPageCountInView();
        int currentPage = getCurrentPage();
        // The view width and height come from getPageCountInView and getCurrentPage, so the redraw
        // also needs a laid-out view and a current presenter.
        if (marginsChanged && pageCount > 0 && currentPage > 0 && presenter != null) {
            // force redraw if margins changed
            presenter.onSizeChanged();
        }
        margins = newMargins;
    }

    public final void updateBackground() {
        Bitmap bitmap = getBackBitmap();
        curlView.setBackgroundBitmap(bitmap);
        EmptySpaceView empty = emptySpace;
        if (empty != null) {
            empty.setBitmap(null);
        }

        if (bitmap != null) {
            // With a back bitmap, the page is inset to leave room for the book edge: (26, 6, 26,
            // 8) in a spread and (0, 6, 26, 8) for one page. Without a back bitmap all margins are
            // zero.
            int left = isDoublePage() ? 26 : 0;
            applyMargins(left, 6, 26, 8);
        } else {
            applyMargins(0, 0, 0, 0);
        }
    }

    @Override
    public TouchInfo createTouchInfo(int x, int y) {
        // In a spread, touches on the left half belong to the page before currentIndex (relIndex
        // -1), and pageX is shifted for the right half. For a 2000 px wide view, x = 1500 gives
        // relIndex 0 and pageX 500, while x = 400 gives relIndex -1 and pageX 400.
        int relIndex = isDoublePage() && (x < getPageCountInView() / 2) ? -1 : 0;
        int index = currentIndex + relIndex;
        PageModel page = presenter.getPageModel(index);
        int pageX = isDoublePage() && (relIndex == 0) ? (x - (getPageCountInView() / 2)) : x;
        int pageY = y;
        return new TouchInfo(index, relIndex, page, x, y, pageX, pageY, getPageLayout());
    }

    @Override
    public synchronized void addPageModel(PageModel pageModel) {
        if (pageModel != null) {
            // Flags the page for rendering again and forces a render pass. Null models are
            // ignored.
            pageStates.requireRefresh(pageModel.internalPageNumber);
            curlView.requestRenderForceRender();
        }
    }

    @Override
    public int getCurrentPage() {
        // Returns the curl view's height in pixels. getPageLayout, applyMargins and onResume use
        // it as the view height.
        return curlView.getHeight();
    }

    @Override
    public PageTile getPageLayout() {
        if (cachedPageRect == null) {
            // Width is half the view in a spread, minus the right touch padding. Height is the
            // view height minus the top and bottom padding.
            int pageWidth = (isDoublePage() ? getPageCountInView() / 2 : getPageCountInView()) - touchDispatcher.paddingRight;
            int height = getCurrentPage();
            int pageHeight = height - this.touchDispatcher.paddingTop - this.touchDispatcher.paddingBottom;
            cachedPageRect = new PageTile(pageWidth, pageHeight);
        }
        return cachedPageRect;
    }

    @Override
    public int getPageCountInView() {
        // Returns the curl view's width in pixels, which the other methods use as the view width.
        return curlView.getWidth();
    }

    @Override
    public TouchDispatcher.State getStateFor(TouchInfo touchInfo) {
        return TouchDispatcher.State.Idle;
    }

    @Override
    public boolean canHandleGesture(GestureDirection gestureDirection) {
        return false;
    }

    @Override
    public boolean isPageVisible(int index) {
        return true;
    }

    @Override
    public boolean isPinching() {
        return false;
    }

    @Override
    public boolean canForward() {
        return false;
    }

    @Override
    public boolean canScroll() {
        return usesCurlAnimation();
    }

    @Override
    public int getColumnCount() {
        return (isDoublePage() ? 2 : 1);
    }

    @Override
    public void gotoNextPage() {
        // Interactive turns use the curl view's animated gotoNext. After onPause the index moves
        // directly, but only if the presenter already has that page loaded; otherwise the turn is
        // dropped with a warning.
        if (interactive) {
            curlView.gotoNext();
        } else {
            final int newIndex = curlView.currentIndex + 1;
            if (presenter.isPageLoaded(newIndex)) {
                curlView.setCurrentIndex(newIndex);
                curlView.updatePages();
                presenter.applyPage(curlView.currentIndex);
            } else {
                Log.w("CurlPageView", "Presenter doesn't have next page!!");
            }
        }
    }

    @Override
    public void gotoPreviousPage() {
        if (interactive) {
            curlView.gotoPrevious();
        } else {
            // The same direct jump as in gotoNextPage, one page back.
            final int newIndex = curlView.currentIndex - 1;
            if (presenter.isPageLoaded(newIndex)) {
                curlView.setCurrentIndex(newIndex);
                curlView.updatePages();
                presenter.applyPage(curlView.currentIndex);
            } else {
                Log.w("CurlPageView", "Presenter doesn't have next page!!");
            }
        }
    }

    @Override
    public PageTile getPageRender(int pageInternalNumber) {
        // A reflowing presenter gives its own page size; otherwise the cached layout size is used.
        return presenter.isReflowing() ? presenter.getPageSize() : getPageLayout();
    }

    @Override
    public void hidePopup() {
        HidePanelRunnable hideRunnable = new HidePanelRunnable(this);
        // Runs the hiding task at once on the main thread, and posts it to the handler from any
        // other thread.
        if (isMainThread()) {
            int defaultValue = Constants.DEFAULT_VALUE;
            hideRunnable.run();
        } else {
            handler.post(hideRunnable);
        }
    }

    @Override
    public void highlightScroll(int newRow, PPoint result) {
        // Always reports a zero scroll offset.
        result.pointX = 0;
        result.pointY = 0;
    }

    @Override
    public void invalidatePages(boolean loadPopup) {
        // With loadPopup the current index is kept; without it the view goes back to index 0.
        invalidatePagesAndSetIndexTo(loadPopup, loadPopup ? currentIndex : 0);
    }

    @Override
    public void invalidatePagesAndSetIndexTo(boolean loadPopup, int newIndex) {

        currentIndex = newIndex;

        // With loadPopup, cached pages are only flagged for refresh and the popup is shown.
        // Otherwise every page state is dropped and the curl view reloads its pages. A render is
        // requested in both cases.
        if (loadPopup) {
            markCacheAsDirty();
            showPopup();
        } else {
            pageStates.clear();
        }
        curlView.setCurrentIndex(newIndex);
        if (!loadPopup) {
            curlView.updatePages();
        }
        curlView.requestRender();
    }

    @Override
    public Rect getPageBounds() {
        return margins;
    }

    @Override
    public Bitmap getBitmap() {
        PageModel pageModel = presenter.createPageModelAt(curlView.currentIndex);
        Bitmap dst = null;
        if (pageModel == null) {
            return dst;
        }
        Bitmap cachedBitmap = pageModel.image;
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            // Annotations are drawn on a mutable copy, so the page model's own image stays
            // unchanged. The result is null if there is no model or its image is missing or
            // recycled.
            dst = cachedBitmap.copy(cachedBitmap.getConfig(), true);
            PageAnnotationsRenderer annotationsRenderer = new PageAnnotationsRenderer(
                    pageModel,
                    annotationRenderer,
                    (BitmapHighlightPresenter) presenter.highlightPresenter,
                    presenter.themePresenter
            );
            annotationsRenderer.draw(new Canvas(dst));
        }
        return dst;
    }

    @Override
    public boolean isOnPage(int x, int y) {
        TouchInfo touchInfo = createTouchInfo(x, y);
        PageModel pageModel = touchInfo.pageModel;
        if (pageModel != null) {
            Bitmap image = pageModel.image;
            if (image != null) {
                // Only a tap inside a 64 dp square at the top-right of the page image counts,
                // using page-relative x but raw y. If dpToPx(64) gives 128 and the image is 1000
                // px wide, the tap needs pageX above 872 and y below 128; it then goes to the
                // navigator and the method returns true.
                int expand = ViewUtils.dpToPx(64);
                if (touchInfo.pageX > image.getWidth() - expand && y < expand) {
                    presenter.pageNavigator.onCornerTapped(pageModel);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void markCacheAsDirty() {
        // Holds the pageStates lock, the same one loadPage uses, so the map does not change while
        // it is iterated.
        synchronized (pageStates) {
            for (PageStates.CachedPage page : pageStates.cachedPages.keySet()) {
                pageStates.requireRefresh(page.pageNumber);
            }
        }
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        PageRenderer presenter = this.presenter;
        TouchInfo touchInfo = createTouchInfo((int) e.getX(), (int) e.getY());
        // Double taps that hit no page are logged and ignored. Otherwise the presenter runs its
        // link action with a zoom task for that point.
        if (!presenter.hasTouchedPage(touchInfo)) {
            Logger.log("zoomOnImageAtPoint returning since touchInfo not VALID !");
            return;
        }
        presenter.performLinkAction(touchInfo, new ZoomOnPointTask(presenter, touchInfo));
    }

    @Override
    public void onFinish() {
        // Recycles every pooled bitmap that is not yet recycled and empties the pool, all under
        // the pool's lock.
        synchronized (bitmapPool) {
            for (Bitmap bitmap : bitmapPool.bitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapPool.bitmaps.clear();
        }
    }

    @Override
    public void onNightModeChanged() {
        updateBackground();
        // Redraws the background and drops all page states, so every page is rendered again at the
        // same index.
        invalidatePagesAndSetIndexTo(false, currentIndex);
    }

    @Override
    public void onPause() {
        // Turns become direct jumps and the page cache is dropped. onResume sees
        // needsRefreshOnResume and renders again.
        interactive = false;
        needsRefreshOnResume = true;
        pageStates.clear();
        curlView.onPause();
    }

    @Override
    public void onResume() {
        curlView.onResume();

        // The size may have changed while paused, so the mode is worked out again. applyViewMode
        // already refreshes the background, which is why only the else branch calls
        // updateBackground.
        int targetViewMode = computeViewMode(getPageCountInView(), getCurrentPage());
        if (targetViewMode != curlView.viewMode) {
            applyViewMode(targetViewMode);
        } else {
            updateBackground();
        }

        curlView.setPageAnimations(usesCurlAnimation());

        // Refresh the current page if necessary
        if (isPresenterReady() && needsRefreshOnResume) {
            pageStates.clear();
            curlView.updatePages();
            curlView.requestRender();
        }
        // Cleared even when the presenter was not ready, so a later resume will not force a
        // refresh.
        needsRefreshOnResume = false;
        interactive = true;
    }

    @Override
    public void onSizeChanged() {
        if (curlView != null) {
            // Passes the current size as both the new and the old size.
            curlView.onSizeChanged(curlView.getWidth(), curlView.getHeight(), curlView.getWidth(), curlView.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return curlView.onTouchEvent(e);
    }

    @Override
    public int getRowCount() {
        return currentIndex;
    }

    @Override
    public boolean isDoublePage() {
        return curlView.viewMode == 2;
    }

    @Override
    public SelectionEditorView.LayoutProvider getSelectionEditor() {
        return this;
    }

    public final Bitmap getBackBitmap() {
        // Null when the book background preference is off, which makes updateBackground use zero
        // margins.
        if (!preferences.isBookBackgroundEnabled()) {
            return null;
        }
        Bitmap result;
        if (renderLeftPage) {
            if (doubleBackBitmap == null) {
                doubleBackBitmap = BitmapFactory.decodeResource(curlView.getContext().getResources(), R.drawable
                        .book_back);
            }
            result = doubleBackBitmap;
        } else {
            if (singleBackBitmap == null) {
                singleBackBitmap = BitmapFactory.decodeResource(curlView.getContext().getResources(), R.drawable
                        .book_back_single);
            }
            result = singleBackBitmap;
        }
        return result;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Forces full opacity: for example 0x00FFEEDD becomes 0xFFFFEEDD.
        pageColor = color | 0xff000000;
        curlView.setPageColor(pageColor);
        curlView.setBackgroundColor(pageColor);
    }

    @Override
    public void setEmptySpace(EmptySpaceView emptySpace) {
        this.emptySpace = emptySpace;
        emptySpace.setBitmap(null);
    }

    @Override
    public void setLockView(View lock) {
        this.lockView = lock;
        BackgroundHelper.setBackground(lockView);
    }

    @Override
    public void setPresenter(AbstractBookReader presenter) {
        // A null presenter is stored as it is; the background is still refreshed and the curl view
        // still enabled.
        this.presenter = (PageRenderer) presenter;

        if (presenter != null) {
            presenter.twoPageSpread = renderLeftPage;
            annotationRenderer.updateTheme(presenter.getReaderSettings());
        }
        updateBackground();
        // Enables the curl view that the constructor left disabled.
        curlView.setEnabled(true);
    }

    @Override
    public void showPopup() {

        ShowPanelRunnable showRunnable = new ShowPanelRunnable(this);
        if (isMainThread()) {
            int defaultValue = Constants.DEFAULT_VALUE;
            showRunnable.run();
        } else {
            handler.post(showRunnable);
        }
    }

    @Override
    public void switchToBitmap(boolean big) {
        boolean isMainThread = isMainThread();
        if (big) {
            Bitmap bitmap = getBitmap();
            // Builds a still image of the whole view: the page image at the top-left margin
            // offset, then the back bitmap's edges around it.
            snapshotBitmap = Bitmap.createBitmap(curlView.getWidth(), curlView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshotBitmap);
            float left = margins.left;
            float top = margins.top;
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    canvas.drawBitmap(bitmap, left, top, null);
                } catch (Exception e) {
                    StringHelpers.logException(e, StringHelpers.newBuilder("drawBitmap failed: "), "CanvasUtils", e);
                }
            }

            Bitmap backBitmap = getBackBitmap();
            Rect src = new Rect();
            Rect dest = new Rect();
            // The back bitmap is cut like a nine-patch. The top and bottom halves of the side
            // strips are copied at their own height into the snapshot's corners, and the top and
            // bottom margin strips are stretched across the width. The thin middle band of the
            // side strips is stretched to fill the height between them. For a back bitmap 100 px
            // tall, rows 0 to 49 go to the top, rows 51 to 100 fill the last 49 rows, and rows 49
            // to 51 stretch over the rest.
            if (backBitmap != null) {
                src.set(0, 0, margins.left, backBitmap.getHeight() / 2 - 1);
                dest.set(0, 0, margins.left, backBitmap.getHeight() / 2 - 1);
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
                src.set(0, backBitmap.getHeight() / 2 + 1, margins.left, backBitmap.getHeight());
                dest.set(0, snapshotBitmap.getHeight() - backBitmap.getHeight() / 2 + 1, margins.left, snapshotBitmap.getHeight());
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
                src.set(backBitmap.getWidth() - margins.right, 0, backBitmap.getWidth(), backBitmap.getHeight() / 2 - 1);
                dest.set(snapshotBitmap.getWidth() - margins.right, 0, snapshotBitmap.getWidth(), backBitmap.getHeight() / 2 - 1);
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
                src.set(backBitmap.getWidth() - margins.right, backBitmap.getHeight() / 2 + 1, backBitmap.getWidth(), backBitmap.getHeight());
                dest.set(snapshotBitmap.getWidth() - margins.right, snapshotBitmap.getHeight() - backBitmap.getHeight() / 2 + 1, snapshotBitmap.getWidth(), snapshotBitmap.getHeight());
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
                src.set(margins.left, 0, backBitmap.getWidth() - margins.right, margins.top);
                dest.set(margins.left, 0, snapshotBitmap.getWidth() - margins.right, margins.top);
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
                src.set(0, backBitmap.getHeight() / 2 - 1, margins.left, backBitmap.getHeight() - backBitmap.getHeight() / 2 + 1);
                dest.set(0, backBitmap.getHeight() / 2 - 1, margins.left, snapshotBitmap.getHeight() - backBitmap.getHeight() / 2 + 1);
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
                src.set(backBitmap.getWidth() - margins.right, backBitmap.getHeight() / 2 - 1, backBitmap.getWidth(), backBitmap.getHeight() - backBitmap.getHeight() / 2 + 1);
                dest.set(snapshotBitmap.getWidth() - margins.right, backBitmap.getHeight() / 2 - 1, snapshotBitmap.getWidth(), snapshotBitmap.getHeight() - backBitmap.getHeight() / 2 + 1);
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
                src.set(margins.left, backBitmap.getHeight() - margins.bottom, backBitmap.getWidth() - margins.right, backBitmap.getHeight());
                dest.set(margins.left, snapshotBitmap.getHeight() - margins.bottom, snapshotBitmap.getWidth() - margins.right, snapshotBitmap.getHeight());
                Helpers.drawBitmapSafely(canvas, backBitmap, src, dest, null);
            }
            screenshotView.setImageBitmap(snapshotBitmap);
            ViewUtils2.setVisible(screenshotView);
            ViewUtils2.setGone(curlView);
        } else {
            // Going back to the live view recycles snapshotBitmap, so this branch expects an
            // earlier call with big set.
            ViewUtils2.setVisible(curlView);
            ViewUtils2.setGone(screenshotView);
            snapshotBitmap.recycle();
        }
    }

    public final int computeViewMode(int width, int height) {
        boolean canDisplayTwoPages = preferences.isTwoPagesEnabled();
        // Two pages need the preference on, a device accepted by isTabletOrPhone, and a width of
        // at least 1.2 times the height. For 1920 × 1200, 1200 × 1.2 = 1440 ≤ 1920, which gives
        // mode 2; 1200 × 1920 gives mode 1.
        return canDisplayTwoPages && AndroidUtils.isTabletOrPhone() && width >= height * 1.2 ? 2 : 1;
    }

    public final boolean usesCurlAnimation() {
        return preferences.isCurlAnimationEnabled();
    }

    public boolean isPageAvailable(int index) {
        if (!isPresenterReady()) {
            return false;
        }
        return presenter.pageController.isPageInRange(index);
    }

    public final boolean isPresenterReady() {
        // Both loadPage and onResume wait for a presenter that exists and has rendering turned on.
        return presenter != null && presenter.renderingEnabled;
    }

    @Override
    public void newEventComing() {
        // NOOP
    }

    @Override
    public long getReadingTime() {
        return 500;
    }

    public final void preloadNeighbours() {
        int viewMode = curlView.viewMode;
        // In a spread, this asks for page models from currentIndex-3 to currentIndex+2, skipping
        // the current index. In single mode it asks for the page on each side.
        if (viewMode == 2) {
            presenter.createPageModelAt(currentIndex - 1);
            presenter.createPageModelAt(currentIndex + 2);
            presenter.createPageModelAt(currentIndex + 1);
            presenter.createPageModelAt(currentIndex - 3);
            presenter.createPageModelAt(currentIndex - 2);
        } else {
            presenter.createPageModelAt(currentIndex + 1);
            presenter.createPageModelAt(currentIndex - 1);
        }
    }

    public CurlView.CurlPage loadPage(int index) {
        if (!isPresenterReady()) {
            Log.w("CurlPageView", "Can't updatePage: not yet initialized...");
            return null;
        }

        PageStates.PageState pageState;
        synchronized (pageStates) {
            // A page with no entry in the map counts as None.
            pageState = pageStates.cachedPages.get(new PageStates.CachedPage(index));
            if (pageState == null) {
                pageState = PageStates.PageState.None;
            }
        }

        // Only pages in the first, second or fourth state get rendered
        int ordinal = pageState.ordinal();
        if (ordinal != 0 && ordinal != 1 && ordinal != 3) {
            return null;
        }
        final PageModel pageModel = presenter.createPageModelAt(index);
        // Rendering the page at currentIndex hides the popup.
        if (pageModel != null && pageModel.internalPageNumber == currentIndex) {
            hidePopup();
        }

        preloadNeighbours();

        CurlBitmapPage result = null;
        Bitmap bitmap = pageModel == null ? null : pageModel.image;
        // A recycled image aborts the call without recording any state.
        if (pageModel != null && bitmap != null && bitmap.isRecycled()) {
            return null;
        }

        PageTile pageRect = getPageLayout();
        cachedPageRect = pageRect;
        int width = pageRect.width;
        int height = pageRect.height;
        Bitmap scaledBitmap = null;
        try {
            // Tries ARGB_8888 first and falls back to RGB_565, which uses half the memory per
            // pixel, when memory runs out. If both fail, the method returns null and records no
            // state.
            scaledBitmap = bitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // Ignore
        }
        if (scaledBitmap == null) {
            try {
                scaledBitmap = bitmapPool.obtain(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                // Ignore
            }
        }
        if (scaledBitmap != null) {
            Canvas canvas = new Canvas(scaledBitmap);
            if (pageModel != null && bitmap != null) {
                Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Source and destination are the same size, so the image is drawn unscaled at the
                // top-left, and any part past the pooled bitmap is cut off by the canvas.
                Rect scaledRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (bitmap.isRecycled()) {
                    // Images were recycled since last check
                    bitmapPool.release(scaledBitmap);
                    return null;
                }
                Paint paint = null;
                // In night mode the image first turns grey (saturation 0), then each channel c
                // becomes 255 - c. White paper becomes black and black text becomes white.
                if (presenter.themePresenter.isNightMode() && ThemeablePresenter.nightModeOn) {
                    ColorMatrix invert = new ColorMatrix();
                    invert.setSaturation(0);
                    ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                            -1, 0, 0, 0, 255,
                            0, -1, 0, 0, 255,
                            0, 0, -1, 0, 255,
                            0, 0, 0, 1, 0
                    });
                    invert.postConcat(colorMatrix);
                    paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(invert));
                }
                boolean bitmapDraw = Helpers.drawBitmapSafely(canvas, bitmap, srcRect, scaledRect, paint);
                // A failed draw hands the pooled bitmap back before giving up.
                if (!bitmapDraw) {
                    bitmapPool.release(scaledBitmap);
                    return null;
                }
                canvas.save();
                // Annotations are clipped to the area of the page image.
                canvas.clipRect(scaledRect);
                PageAnnotationsRenderer pageAnnotationsRenderer = new PageAnnotationsRenderer(
                        pageModel,
                        annotationRenderer,
                        (BitmapHighlightPresenter) presenter.highlightPresenter,
                        presenter.themePresenter
                );
                pageAnnotationsRenderer.draw(canvas);
                canvas.restore();
            } else {
                // With no page model, the whole page is filled with the page colour.
                Paint paint = new Paint();
                paint.setColor(pageColor);
                canvas.drawRect(0, 0, width, height, paint);
            }
            result = new CurlBitmapPage(this, scaledBitmap, width, height);
        }

        // Remember the state of our cached page.
        if (result != null) {
            // A page drawn without a model is stored as None, the same state as a missing entry; a
            // page with a model is stored as Loaded.
            if (pageModel == null) {
                synchronized (pageStates) {
                    pageStates.cachedPages.put(new PageStates.CachedPage(index), PageStates.PageState.None);
                }
            } else {
                synchronized (pageStates) {
                    pageStates.cachedPages.put(new PageStates.CachedPage(index), PageStates.PageState.Loaded);
                }
            }
        }
        return result;
    }

    /**
     * Set as the curl listener in the constructor; it overrides nothing.
     */
    private class EmptyCurlListener implements CurlView.CurlListener {
    }
}
