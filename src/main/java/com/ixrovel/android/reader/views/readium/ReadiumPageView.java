/*
 * Custom view that sits over the Readium web content as the reader page. Each touch it processes
 * goes first to the fragment's web view; it then tracks horizontal drags, scrolls the host, and
 * calls settlePageTurn to either animate a page turn or snap back. Navigation requests are turned
 * into open-page requests for the web fragment. Most members read the presenter, reader view and
 * fragment, so setAnnotationRenderer, setPresenter and init must run before drawing, layout or
 * touch handling. Many reader-view callbacks are empty or return constants.
 */
package com.ixrovel.android.reader.views.readium;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import app.reader.BackgroundHelper;
import app.reader.actions.ReaderView;
import app.core.android.reader.actions.jsbridge.HidePopupRunnable;
import app.reader.jsbridge.ReadiumReaderView;
import app.core.android.reader.actions.jsbridge.ShowPopupRunnable;
import app.reader.callbacks.Epub3WebViewFragment;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.ThemeablePresenter;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub3.abr.Epub3BaseReaderPresenter;
import app.reader.epub3.abr.RefreshPageRunnable;
import app.reader.epub3.abr.RefreshRunnable;
import app.reader.epub.highlight.ReadiumPageInfo;
import annotation.render.AnnotationRenderer;
import annotation.render.PageAnnotationsRenderer;
import app.reader.render.TouchInfo;
import app.ui.util.AndroidUtils;
import app.io.Constants;
import app.page.PageModel;
import app.io.zip.ReadiumCssThemeBuilder;
import app.reader.model2.BookLocation;
import app.reader.model2.EpubBookReader;
import app.reader.model3.PageTile;
import app.util.text.StringHelpers;
import app.reader.page.PageInfo;
import org.readium.sdk.android.launcher.model.OpenPageRequest;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.jpaper.util.PPoint;
import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.views.EmptySpaceView;
import com.ixrovel.android.reader.views.Pagination;
import com.ixrovel.android.reader.views.SelectionEditorView;
import com.ixrovel.android.reader.views.TouchDispatcher;

import org.json.JSONException;
import org.readium.sdk.android.launcher.model.ViewerSettings;

/**
 * Subclasses decide only whether the layout is reflowable and how the magnifying glass is drawn.
 */
public abstract class ReadiumPageView<T extends Epub3AbrPresenter> extends View implements ReaderView, SelectionEditorView.LayoutProvider, SelectionEditorView.MagnifyingGlassDrawer {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view;
     * runOnMainThread posts to it when called off the main thread.
     */
    public final Handler mainHandler;
    /**
     * getPageBounds returns this same instance on every call, so all callers share one rectangle.
     */
    public final Rect bounds;
    public T presenter;
    public ReadiumReaderView readerView;
    public Epub3WebViewFragment<T> webFragment;
    public PageAnnotationsRenderer contentRenderer;
    /**
     * Set once a move passes the swipe thresholds; cleared on touch down and by settlePageTurn.
     */
    public boolean scrolling;
    /**
     * Latched when a second pointer shows up. While it is set, the early settle at the top of
     * onTouchEvent is skipped.
     */
    public boolean multiTouch;
    public float xVelocity;
    public float maxXVelocity;
    public float maxYVelocity;
    public int minSwipeDistance;
    public int maxVerticalDrift;
    /**
     * Integer.MAX_VALUE means the drag direction is not yet chosen; beginPageDrag replaces it once
     * per gesture.
     */
    public float dragDelta;
    public VelocityTracker velocityTracker;
    /**
     * Touch-down point. The scroll offset while dragging is measured from here.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Reference point for each move's delta. It is set on touch down and then updated only while
     * scrolling.
     */
    public float lastRawX;
    public float lastRawY;
    /**
     * First horizontal delta of the gesture beyond 6 dp. Its sign fixes the drag direction, and
     * negative means leftward.
     */
    public float dragDistanceX;

    public ReadiumPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainHandler = new Handler();
        bounds = new Rect();
    }

    /**
     * In double-page mode, a touch on the left half maps to the page before the inner index
     * (offset -1) and keeps its x. A touch on the right half maps to the inner index, with x
     * shifted by half the width. For example, width 1000 and x 700 give offset 0 and sub-x 200.
     */
    @Override
    public TouchInfo createTouchInfo(int x, int y) {
        int pageOffset = isDoublePage() && x < getWidth() / 2 ? -1 : 0;
        int pageIndex = getRowCount() + pageOffset;
        PageModel model = presenter.getPageModel(pageIndex);
        int subX = isDoublePage() && pageOffset == 0 ? x - getWidth() / 2 : x;
        return new TouchInfo(pageIndex, pageOffset, model, x, y, subX, y, getPageLayout());
    }


    /**
     * The model is ignored; the call only schedules a redraw.
     */
    @Override
    public void addPageModel(final PageModel pageModel) {
        invalidate();
    }

    @Override
    public int getCurrentPage() {
        return getHeight();
    }

    /**
     * Width is the view width, halved in double-page mode; for example, 1000 px gives 500 px per
     * page.
     */
    @Override
    public PageTile getPageLayout() {
        // The height loses 2 * density * style.y pixels. With density 2 and a value
        // of 10, a 1200 px view yields 1160.
        int width = isDoublePage() ? getWidth() / 2 : getWidth();
        // The reader settings must be an Epub3BaseReaderPresenter, or this cast throws a
        // ClassCastException.
        ThemeablePresenter.ThemeStyle style = ((Epub3BaseReaderPresenter) presenter.getReaderSettings())
                .createStyle();
        float density = readerView.getDensity();
        int height = getHeight() - (int) (2 * density * style.y);
        return new PageTile(width, height);
    }

    /**
     * Hands the current model's bitmap to the web view for recycling and clears the reference, so
     * a second call finds no image and does nothing. It also does nothing when there is no current
     * model.
     */
    public void dropBitmapFromPageModel() {
        PageModel pm = presenter.getCurrentPageModel();
        if (pm != null) {
            Bitmap image = pm.image;
            if (image != null) {
                readerView.webView.recycle(image);
                pm.image = null;
            }
        }
    }

    @Override
    public int getPageCountInView() {
        return getWidth();
    }

    @Override
    public TouchDispatcher.State getStateFor(TouchInfo touchInfo) {
        return TouchDispatcher.State.Idle;
    }

    /**
     * Two columns only when the synthetic spread mode is DOUBLE; any other mode gives one.
     */
    @Override
    public int getColumnCount() {
        return getReadiumSettings().viewerSettings.mSyntheticSpreadMode == ViewerSettings.SyntheticSpreadMode.DOUBLE ? 2 : 1;
    }

    /**
     * The string is first parsed as a book location. A valid one opens at its content CFI when
     * present, otherwise at its element id, and does nothing when both are null. An invalid
     * location is parsed as a JSON open-page request, and malformed JSON is only logged.
     */
    public void gotoLocation(final String location) {
        BookLocation bookLocation = new BookLocation(location, true);
        if (bookLocation.isValid()) {
            String contentCFI = bookLocation.contentCFI;

            if (contentCFI != null) {
                OpenPageRequest pl = OpenPageRequest.fromIdrefAndCfi(bookLocation.idref, contentCFI);
                webFragment.setupServer(pl);

            } else {
                String elementId = bookLocation.elementId;
                if (elementId != null) {
                    webFragment.setupServer(new OpenPageRequest(bookLocation.idref, null, null, null, null, elementId));
                }
            }
        } else {
            try {
                OpenPageRequest pl = OpenPageRequest.fromJSON(location);
                webFragment.setupServer(pl);
            } catch (JSONException e) {
                StringHelpers.logOrgJsonError(e, StringHelpers.newBuilder(""), "ReadiumPageView", e);
            }
        }
    }

    @Override
    public void gotoNextPage() {
        presenter.clearReaderState();
    }

    @Override
    public void gotoPreviousPage() {
        presenter.onPaginationReady();
    }

    @Override
    public PageTile getPageRender(int currentPagerNumber) {
        return getPageLayout();
    }

    /**
     * Always reports no scroll offset by writing the origin into result.
     */
    @Override
    public void highlightScroll(int pageNumber, PPoint result) {
        result.pointX = 0;
        result.pointY = 0;
    }

    /**
     * Must run before touch handling, since the drag code reads both references and thresholds.
     * The thresholds are 8 dp and 16 dp truncated to whole pixels: density 2 gives 16 px and 32
     * px, density 1.5 gives 12 px and 24 px.
     */
    public void init(ReadiumReaderView readerView, Epub3WebViewFragment<T> webFragment) {
        this.readerView = readerView;
        this.webFragment = webFragment;
        minSwipeDistance = (int) (8 * getResources().getDisplayMetrics().density);
        maxVerticalDrift = (int) (16 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void invalidatePages(boolean markAsDirty) {
        invalidate();
    }

    @Override
    public void invalidatePagesAndSetIndexTo(boolean markAsDirty, int newPageIndex) {

    }

    @Override
    public Rect getPageBounds() {
        return bounds;
    }

    /**
     * The direction is not consulted; only reflowable subclasses accept gestures.
     */
    @Override
    public boolean canHandleGesture(GestureDirection direction) {
        return isReflowable();
    }

    /**
     * Clears the latch set at the start of onTouchEvent, so the next touch event is processed
     * again.
     */
    @Override
    public void newEventComing() {
        gestureInProgress = false;
    }

    public abstract boolean isReflowable();

    @Override
    public Bitmap getBitmap() {
        return null;
    }


    /**
     * The annotation's start position, or null without an annotation, is written into the same
     * reader object before it is passed to setupViews. The pagination passed along is whatever
     * setPagination last stored.
     */
    public void onBookOpened(Annotation annotation) {
        String cfi = annotation != null ? annotation.startPosition : null;
        EpubBookReader reader = getReadiumSettings();
        reader.currentLocation = cfi;
        webFragment.setupViews(getContext(), readerView, presenter, reader, pagination);
    }

    @Override
    public void markCacheAsDirty() {
    }

    @Override
    public void onSizeChanged() {
    }

    /**
     * The spread mode is rebuilt from the double-page preference and reapplied only when the
     * fragment exists and the toolbar controller reports active. Afterwards the presenter's
     * two-page flag is synced from the possibly updated settings.
     */
    @Override
    public void onResume() {
        boolean settingsActivity = webFragment != null
                && readerView.toolbarController != null && readerView.toolbarController.isActive();

        if (settingsActivity) {
            ViewerSettings viewerSettings = getReadiumSettings().viewerSettings;
            viewerSettings.mSyntheticSpreadMode = presenter.readerPreferences.epubDoublePage()
                    ? ViewerSettings.SyntheticSpreadMode.DOUBLE
                    : ViewerSettings.SyntheticSpreadMode.SINGLE;
            webFragment.applyViewerSettings(viewerSettings);
        }

        if (presenter != null) {
            presenter.twoPageSpread = isDoublePage();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Dereferences presenter, so setPresenter has to come first.
     */
    public final EpubBookReader getReadiumSettings() {
        return presenter.getBookReader2();
    }

    @Override
    public boolean canForward() {
        return true;
    }

    @Override
    public long getReadingTime() {
        return 300;
    }

    /**
     * Latch that makes onTouchEvent consume each event without processing it, once one event has
     * gone through, until newEventComing clears it.
     */
    public boolean gestureInProgress;

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // While latched, the event is reported as handled and nothing else happens.
        if (gestureInProgress) {
            return true;
        }
        gestureInProgress = true;
        if (webFragment.webView != null) {
            webFragment.webView.onTouchEvent(event);
        }

        // With no hardware layer, or while a settle has left hasPendingSearch set, the event is
        // left unconsumed after reaching the web view.
        if (!presenter.canUseHardwareLayer() || presenter.hasPendingSearch) {
            return false;
        }

        if (!multiTouch && scrolling) {
            multiTouch = event.getPointerCount() > 1;
        }
        // When annotations are ready and only one pointer is involved, the gesture is settled at
        // once instead of tracked.
        if (presenter.annotationsReady && !multiTouch) {
            settlePageTurn(event.getRawX(), event.getRawY(), xVelocity);
            return false;
        }
        boolean pageTurn = false;
        int action = event.getAction();
        switch (action) {
            // Resets every per-gesture value. Returning true on the down event keeps the rest of
            // the gesture coming to this view.
            case MotionEvent.ACTION_DOWN: {
                float x = event.getRawX();
                float y = event.getRawY();
                presenter.hasPendingSearch = false;
                scrolling = false;
                touchDownX = x;
                touchDownY = y;
                lastRawX = x;
                lastRawY = y;
                dragDelta = Integer.MAX_VALUE;

                // The tracker is obtained once and reused across gestures, cleared on each down.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);

                maxXVelocity = 0;
                maxYVelocity = 0;
                dragDistanceX = 0;

                multiTouch = event.getPointerCount() > 1;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);

                // A unit of 1000 gives velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                this.xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();

                // The maxima start at zero and only grow, so leftward or upward speeds never raise
                // them.
                if (xVelocity > maxXVelocity) {
                    maxXVelocity = xVelocity;
                }
                if (yVelocity > maxYVelocity) {
                    maxYVelocity = yVelocity;
                }

                // Because lastRawX and lastRawY change only while scrolling, this is the distance
                // from touch down until scrolling starts, then the distance since the previous
                // scrolled move.
                float totalDragDistanceX = event.getRawX() - lastRawX;
                float totalDragDistanceY = event.getRawY() - lastRawY;

                if (dragDistanceX == 0 && (Math.abs(totalDragDistanceX) > AndroidUtils.dpToPx(getContext(), 6))) {
                    dragDistanceX = totalDragDistanceX;
                }

                // Scrolling starts when horizontal movement exceeds minSwipeDistance while
                // vertical movement stays under maxVerticalDrift. With density 2, a move of 20 px
                // across and 10 px down qualifies.
                if (!scrolling) {
                    boolean moved = Math.abs(totalDragDistanceX) > minSwipeDistance;
                    if (moved) {
                        boolean notScrollingY = Math.abs(totalDragDistanceY) < maxVerticalDrift;
                        if (notScrollingY) {
                            scrolling = true;
                            // no drag past the first or the last page of the book
                            boolean skipTurn = false;
                            // A leftward drag is checked against the last page of the last spine
                            // item, and a rightward one against the first page of the first item.
                            // With no reading progress recorded, nothing is blocked.
                            if (dragDistanceX < 0) {
                                ReadiumPageInfo pageInfo = getReadiumSettings().readingProgress;
                                if (pageInfo != null) {
                                    PageInfo page = pageInfo.page;
                                    skipTurn = page.spineItemPageIndex == page.spineItemPageCount - 1
                                            && page.spineItemIndex == pageInfo.pckg.getSpineItems().size() - 1;
                                }
                            } else if (dragDistanceX > 0) {
                                ReadiumPageInfo pageInfo = getReadiumSettings().readingProgress;
                                if (pageInfo != null) {
                                    PageInfo page = pageInfo.page;
                                    skipTurn = page.spineItemIndex == 0 && page.spineItemPageIndex == 0;
                                }
                            }
                            // A blocked drag settles immediately, which also clears scrolling and
                            // multiTouch before the check below.
                            if (skipTurn) {
                                scrolling = false;
                                settlePageTurn(event.getRawX(), event.getRawY(), xVelocity);
                            }
                            if (scrolling) {
                                presenter.host.updateBookmarks();
                            }
                        }
                    }
                }
                if (scrolling) {
                    // These locals hold the total offset from touch down and shadow the field,
                    // which still holds the first 6 dp delta used for the direction below.
                    float dragDistanceX = event.getRawX() - touchDownX;
                    float dragDistanceY = event.getRawY() - touchDownY;

                    // beginPageDrag acts only on the first call per gesture whose offset exceeds 6
                    // dp.
                    beginPageDrag(dragDistanceX);

                    // drag
                    float drag = 0;
                    // The scroll is clamped to the gesture's first direction: leftward gestures
                    // give offsets at most 0 and rightward ones at least 0. So a leftward drag
                    // that comes back 30 px past its start scrolls 0.
                    if (this.dragDistanceX < 0) {
                        int minDrag = 0;
                        drag = Math.min(minDrag, event.getRawX() - touchDownX);
                    } else if (this.dragDistanceX > 0) {
                        int minDrag = 0;
                        drag = Math.max(minDrag, event.getRawX() - touchDownX);
                    }

                    // If annotationsReady is set at this point, the gesture is settled here, and
                    // the scroll below still runs.
                    if (presenter.annotationsReady && !multiTouch) {
                        pageTurn = settlePageTurn(event.getRawX(), event.getRawY(), xVelocity);
                    }
                    T presenter = this.presenter;
                    int currentPage = presenter.host.getPageNumber();
                    presenter.host.scrollToPosition(drag, currentPage);

                    // save for diff
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            }
            // Lifting the finger settles the gesture whether or not scrolling began.
            case MotionEvent.ACTION_UP: {
                pageTurn = settlePageTurn(event.getRawX(), event.getRawY(), xVelocity);
                break;
            }
        }

        // True only when a settle during this move or up event started a page turn.
        return pageTurn;
    }

    /**
     * Stores the first offset beyond 6 dp, so later calls in the gesture skip it. A negative
     * offset calls onViewerReady on the fragment, a positive one releaseResources.
     */
    public final void beginPageDrag(float deltaX) {
        if (dragDelta == Integer.MAX_VALUE && (Math.abs(deltaX) > AndroidUtils.dpToPx(getContext(), 6))) {
            dragDelta = deltaX;
            if (dragDelta < 0) {
                webFragment.onViewerReady();
            } else {
                webFragment.releaseResources();
            }
        }

    }

    /**
     * The page turns on a fling, meaning the sliding view is more than 50 dp out and speed exceeds
     * the system minimum, or when the shift reaches half a page width. The turn takes 500 ms
     * scaled by the remaining fraction: width 1000 and shift 300 give 350 ms, and shift -600 gives
     * 200 ms. Otherwise the layout settles in place.
     */
    public final boolean settlePageTurn(float rawX, float rawY, float xVelocity) {
        // The minimum fling speed comes from the system view configuration, in pixels per second
        // scaled for density.
        ViewConfiguration conf = ViewConfiguration.get(BookariApplication.instance);
        final int MIN_VELOCITY = conf.getScaledMinimumFlingVelocity();
        T presenter = this.presenter;
        // While this stays set, onTouchEvent returns before its gesture logic.
        presenter.hasPendingSearch = true;

        boolean pageTurn = false;
        boolean swipeTurn = false;
        // The drag length is how far the screenshot container sits from zero horizontally, in
        // either direction.
        int distance = Math.abs((int) readerView.screenshotContainer.getX());
        if (distance > AndroidUtils.dpToPx(getContext(), 50) && Math.abs(xVelocity) > MIN_VELOCITY) {
            // a long and fast swipe always turns the page
            swipeTurn = true;
        }
        // Gesture state is reset before deciding, so each settle ends the current drag.
        scrolling = false;
        multiTouch = false;
        maxXVelocity = 0;
        maxXVelocity = 0;
        maxYVelocity = 0;
        this.xVelocity = 0;

        // Clearing this stops the early settle at the top of onTouchEvent from firing again.
        presenter.annotationsReady = false;
        int pageShift = presenter.host.getCurrentPageIndex();
        int pageWidth = readerView.getSinglePageWidth();
        // Width 1000 gives a threshold of 500, so an offset of -500 turns the page even without a
        // fling, while -499 snaps back.
        boolean pageChange = swipeTurn || Math.abs(pageShift) >= pageWidth / 2;
        if (!pageChange) {
            readerView.resetPageLayout();
        } else {
            pageTurn = true;
            int pageTurnX = pageWidth - Math.abs(pageShift);
            // the duration grows with the remaining distance
            float remainingTurnDistance = (float) pageTurnX / pageWidth;
            int duration = (int) (500 * Math.abs(remainingTurnDistance));
            // A negative offset animates on to -pageWidth and then runs the refresh runnable; any
            // other offset animates to +pageWidth and runs the page refresh runnable.
            if (pageShift < 0) {
                RefreshRunnable resetPager = new RefreshRunnable(presenter);
                presenter.host.runAfterPage(-pageWidth, duration, resetPager);
            } else {
                RefreshPageRunnable pageIndex = new RefreshPageRunnable(presenter);
                presenter.host.runAfterPage(pageWidth, duration, pageIndex);
            }
            // Set only when a turn was started; settling in place leaves it as it was.
            presenter.isPageSwitching = true;
        }
        return pageTurn;
    }

    @Override
    public abstract void onDrawMagnifyingGlass(Canvas canvas, boolean drawRightPageInDoublePageMode);

    @Override
    public SelectionEditorView.LayoutProvider getSelectionEditor() {
        return this;
    }

    /**
     * createTouchInfo treats this inner index as the page under the right half in double-page
     * mode.
     */
    @Override
    public int getRowCount() {
        return presenter.getInnerPageIndex();
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
    }

    @Override
    public boolean isPinching() {
        return true;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
    }

    @Override
    public void setEmptySpace(EmptySpaceView readerEmptySpace) {
    }

    /**
     * Keeps the view and applies the shared background to it.
     */
    @Override
    public void setLockView(View lockView) {
        this.lockView = lockView;
        BackgroundHelper.setBackground(lockView);
    }

    @Override
    public void switchToBitmap(boolean toBitmap) {
    }

    @Override
    public void onNightModeChanged() {
    }

    /**
     * Each call also writes the answer into the presenter's two-page flag when a presenter is set,
     * keeping that flag in step with the settings.
     */
    @Override
    public boolean isDoublePage() {
        boolean doublePage = getReadiumSettings().viewerSettings.mSyntheticSpreadMode == ViewerSettings.SyntheticSpreadMode.DOUBLE;
        if (presenter != null) {
            presenter.twoPageSpread = doublePage;
        }
        return doublePage;
    }

    /**
     * Does not reload here. It marks the embedded player, if any, as having a restore pending, and
     * records the new orientation on the fragment.
     */
    public void reloadBookOnPosition(Configuration config) {
        if (webFragment.embeddedPlayer != null) {
            webFragment.embeddedPlayer.restorePending = true;
        }
        webFragment.orientation = config.orientation;
    }

    /**
     * Ignored when the fragment has no web view.
     */
    public void recycle(Bitmap bitmap) {
        if (webFragment.webView != null) {
            webFragment.webView.recycle(bitmap);
        }
    }

    /**
     * Runs the task synchronously on the main thread; otherwise it posts the task to mainHandler,
     * so it runs later on that handler's thread.
     */
    public void runOnMainThread(Runnable runnable) {
        boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (mainThread) {
            int MAIN_THREAD = Constants.DEFAULT_VALUE;
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public boolean isOnPage(int x, int y) {
        return false;
    }

    /**
     * setAnnotationRenderer must come first, because the renderer's theme is updated from the new
     * presenter's settings. The generic cast is not checked at runtime, and a new content renderer
     * is built on every call.
     */
    @Override
    public void setPresenter(AbstractBookReader bookReaderPresenter) {
        this.presenter = (T) bookReaderPresenter;
        annotationRenderer.updateTheme(bookReaderPresenter.getReaderSettings());
        contentRenderer = new PageAnnotationsRenderer(null, annotationRenderer,
                bookReaderPresenter.getHighlightPresenter(), bookReaderPresenter.getReaderSettings());
    }

    public AnnotationRenderer annotationRenderer;
    public View lockView;
    public Pagination pagination;

    public void setAnnotationRenderer(AnnotationRenderer annotationRenderer) {
        this.annotationRenderer = annotationRenderer;
    }

    /**
     * Can be called from any thread; the popup work goes through runOnMainThread, as it does in
     * hidePopup.
     */
    @Override
    public void showPopup() {
        runOnMainThread(new ShowPopupRunnable(this));
    }

    @Override
    public void hidePopup() {
        runOnMainThread(new HidePopupRunnable(this));
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Passes the pagination to this view, the fragment's embedded player and its reader view's
     * scroll mode. It then reapplies that reader view's settings and checks the current theme
     * against it. Needs init and an embedded player on the fragment.
     */
    public void updatePagination(Pagination pagination) {
        setPagination(pagination);
        Epub3WebViewFragment<T> fragment = webFragment;
        fragment.embeddedPlayer.pagination = pagination;
        fragment.mnoReaderView.setScrollMode(pagination);
        fragment.applyViewerSettings(fragment.mnoReaderView.viewerSettings);

        ReadiumCssThemeBuilder theme = (ReadiumCssThemeBuilder) ((Epub3BaseReaderPresenter) fragment.embeddedPlayer.getReaderSettings()).currentTheme();
        ((Epub3BaseReaderPresenter) fragment.embeddedPlayer.getReaderSettings()).isCompatible(fragment.mnoReaderView, theme);
    }

    @Override
    public boolean isPageVisible(int pageIndex) {
        return false;
    }

    @Override
    public boolean canScroll() {
        return false;
    }
}
