/*
 * Presents a book as rendered bitmaps, and builds its own display, TOC, navigation, highlight,
 * tile, search and crop presenters when it is constructed. A page is asked for through
 * `createPageModelAt` or `requestPage2`. A cached model whose image is usable is pushed to the UI
 * thread. Otherwise a background render task is posted and tracked per page in `pageRenderTasks`,
 * and a deferred link-loading task fills `linkInfoCache`. Touches are resolved by copying a page's
 * cached links through `LinkInfoLoader` and hit testing them. Zoomed element bitmaps are rendered
 * in the background while the caller blocks on `renderLock`. Release and reload cancel the pending
 * render and tile tasks.
 */
package app.reader.annotation2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import app.eula.AppUtils;
import app.cloud.sync.CloudSyncProvider;
import app.page.LinkBucket;
import app.page.PageModel;
import app.reader.actions.ReaderActivityHost;
import app.reader.callbacks.BookOpenCommand;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.BookReaderHolder;
import app.reader.epub.CropTilePresenter;
import app.reader.epub.PageTileLoader;
import app.reader.chrome.ReaderChromeBase;
import app.reader.model3.PageTile;
import app.reader.navigation.AsyncPageNavigator;
import app.reader.navigation.BookNavigator;
import app.reader.navigation.PageNavigator;
import app.reader.navigation.PreloadPageNavigator;
import app.reader.opentask.PrioritizedTask;
import app.reader.panels.tts.AudioPlayerView;
import app.reader.render.PageModelMap;
import app.reader.render.TouchInfo;
import app.reader.search2.BaseBookReader;
import app.reader.tts.TtsSpeaker;
import app.io.zip.StringUtils;
import app.ui.util.AndroidUtils;

import com.hw.cookie.ebookreader.model.DisplayElement;
import com.hw.cookie.ebookreader.model.LinkInfo;
import com.hw.jpaper.util.PPoint;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PageRenderer extends AbstractBookReader {

    /**
     * Monitor shared by `getElementImage`, which waits on it, and `ZoomedBitmapTask.run`, which
     * notifies it once the bitmap is ready.
     */
    public final Object renderLock = new Object();

    /**
     * Keyed by page index. An entry means a render for that page has been requested.
     * `createPageModelAt` checks it to avoid duplicate requests, `releasePage` removes one entry
     * and `onBeforeReload` clears them all.
     */
    public SparseArray<PageRendererTask> pageRenderTasks;

    /**
     * Holds one `LinkBucket` per internal page number. It is filled by the `PageLinkLoadTask`
     * posted in `requestPage2` and read by `getTouchedLinkInfo`. `recycleBitmaps` empties it when
     * not in reflow mode.
     */
    public PageModelMap linkInfoCache;


    public PageRenderer(CloudSyncProvider serviceProvider, ReaderActivityHost readerView, BookOpenCommand bookOpenCommand, ReaderPreferenceManager readerPreferences, ReaderSDK readerSDK) {
        super(serviceProvider, readerView, bookOpenCommand, readerPreferences, readerSDK);
        // The host passed in is wrapped, and `getDisplayView` and `gotoLinkTarget` cast
        // `readerView` back to `TtsReaderPresenter`, so the field must keep this type.
        this.readerView = new TtsReaderPresenter(readerView, this);
        tocPresenter = new NativeTocPresenter(this);
        pageNavigator = new AnnotationPageLoader(this);
        themePresenter = new ReaderThemeStrategy(this, ((ReaderChromeBase) readerView.getFindController()).activity);
        // `pageNavigator` is passed in here, so it has to be assigned above before this line runs.
        highlightPresenter = new BitmapHighlightPresenter(this, pageNavigator);
        tileLoader = new PageTileLoader(this);
        searchPresenter = new BitmapSearchPresenter(this);
        downgradedSearchPresenter = new ReaderSearchPresenter(this);
        pageSizer = new CropTilePresenter(this);
        overlayImage = BitmapFactory.decodeResource(BookariApplication.instance.getResources(), R.drawable.book_pages_separator);
        pageRenderTasks = new SparseArray<>();
        this.linkInfoCache = new PageModelMap();
    }

    @Override
    public HighlightPresenter getHighlightPresenter() {
        return (BitmapHighlightPresenter) highlightPresenter;
    }

    @Override
    public PageModel createPageModelAt(int pageIndex) {
        // Returns the model only when `isPageReady` accepts it. Otherwise it starts a request and
        // returns null, so the caller gets the page later through `pushPageModel`. The inner lock
        // at the else branch is on the same object and is reentrant.
        synchronized (this) {
            boolean alreadyPendingRequest;
            PageModel pm = pageModelCache.getPage(pageIndex);
            if (isPageReady(pm)) { // page model really available now
                int start = pm.internalPageNumber;
                return pm;

            } else { // no valid pageModel available:
                synchronized (this) {
                    alreadyPendingRequest = pageRenderTasks.indexOfKey(pageIndex) >= 0;
                }
                // A page whose render is already pending is not requested a second time; the
                // caller still gets null.
                if (!alreadyPendingRequest) {
                    requestPage2(pageIndex); // this will start getting page model/image and return
                }
                return null;
            }
        }
    }

    @Override
    public void pushPageModel(final PageModel pageModel) {
        // A null model is ignored. The push itself runs on the UI thread through `PagePushTask`.
        if (pageModel != null) {
            PagePushTask pagePushTask = new PagePushTask(this, pageModel);
            host.runOnUi(pagePushTask);
        }
    }

    /*
     * Refreshes every cached page model.
     */
    @Override
    public void onPageLayoutChanged() {
        // Each cached model is moved to again and reported to the navigator, in the cache's list
        // order.
        for (PageModel page : pageModelCache.getPageList()) {
            moveToPageModel(page);
            pageNavigator.onPageLoaded(page);
        }
    }

    @Override
    public Bitmap getElementImage(DisplayElement displayElement) {
        Bitmap zoomed = null;
        // The task is new, so its bitmap is null and the branch is always taken. The caller holds
        // `renderLock` from before posting until `wait` releases it. Because `run` notifies only
        // inside the same lock, the notification cannot fire before the wait begins.
        ZoomedBitmapTask task = new ZoomedBitmapTask(displayElement);
        synchronized (renderLock) {
            if (task.bitmap == null) {
                postBackgroundTask("RenderZoomedImage", task);
                try {
                    renderLock.wait();
                } catch (InterruptedException e) {
                    // On interruption the method goes on and returns whatever bitmap the task
                    // holds at that moment, which may be null.
                    timber.log.Timber.d("getScaledBitmapFromAsync received InterruptedException");
                }
                zoomed = task.bitmap;
                // The task's reference is dropped once the caller has taken the bitmap.
                task.bitmap = null;
                timber.log.Timber.d("getScaledBitmapFromAsync has received Zommed bitmap : " + zoomed);
            }
        }

        timber.log.Timber.d("getScaledBitmapFromAsync returns Zommed bitmap: " + zoomed);
        return zoomed;
    }

    @Nullable
    @Override
    public LinkInfo getTouchedLinkInfo(TouchInfo touchInfo) {
        // Looked up by the page's internal number. If the links for the page have not been loaded
        // yet, no link can be hit.
        LinkBucket linkBucket = this.linkInfoCache.getPage(touchInfo.pageModel.internalPageNumber);
        if (linkBucket == null)
            return null;

        PageTile newPageLinkInfo = touchInfo.pageTile;
        // An empty bucket with the same key and count receives the copies adjusted to the touched
        // tile, leaving the cached bucket unchanged.
        LinkBucket pageTile = new LinkBucket(linkBucket.key, linkBucket.linkCount);
        CountDownLatch latch = new CountDownLatch(1);
        postImmediateTask("TouchedLinkInfoTask, getLinkInfos", new LinkInfoLoader(this, linkBucket, newPageLinkInfo, pageTile, latch));
        try {
            // The wait lasts at most two seconds, and its result is not checked. After a timeout
            // the method goes on with whatever links the bucket holds by then, possibly none.
            latch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            timber.log.Timber.e(e, "await interrupted");
        }
        ArrayList<LinkInfo> linkInfos = new ArrayList<>(pageTile.getLinks());
        boolean contains = false;
        PPoint pPoint = new PPoint(touchInfo.pageX, touchInfo.pageY);
        for (final LinkInfo linkInfo : linkInfos) {
            for (PRectangle rect : linkInfo.getBoxes()) {
                // hit test with a 4 pixel tolerance around the box
                contains = rect.left - 4 <= pPoint.pointX && rect.top - 4 <= pPoint.pointY
                        && rect.left + rect.width + 4 >= pPoint.pointX && rect.top + rect.height + 4 >= pPoint.pointY;
                if (contains)
                    break;
            }
            // Links are tried in list order, and the first one with any box containing the point
            // is returned.
            if (contains)
                return linkInfo;
        }
        return null;
    }

    @Override
    public BookReaderHolder getDisplayView() {
        return (TtsReaderPresenter) this.readerView;
    }

    /** Same rule as the rendered tiles: a forced night theme, or night mode on a reflowable book. */
    @Override
    public boolean useNightMode() {
        // A forced night CSS theme always applies. The presenter's night mode applies only to
        // reflowable books.
        return CssPreferenceManager.THEME.isForcedNight(CssPreferenceManager.getInstance().getCurrentCssName())
                || (themePresenter.isNightMode() && this.reflowable);
    }

    @Override
    public Bitmap renderTile(PageTile pageTile) {
        // The page is rendered in the theme's render mode. Night mode is then applied to the image
        // in place, by the same rule as `useNightMode`. After that the navigator's range is
        // refreshed.
        Bitmap image = getBookReader2().renderPageBitmap(pageTile, themePresenter.getRenderMode());
        boolean forcedNightMode = CssPreferenceManager.THEME.isForcedNight(CssPreferenceManager.getInstance().getCurrentCssName());
        if (forcedNightMode || (themePresenter.isNightMode() && this.reflowable))
            app.eula.AppUtils.Helpers.applyNightMode(BookariApplication.instance, image);
        pageController.navigator.updateRange();
        return image;
    }

    @Override
    public void gotoLinkTarget(String location, boolean hidePanels) {
        // Nothing happens before state saving is enabled or while there is no book reader.
        if (!stateSaveEnabled || getBookReader2() == null) {
            timber.log.Timber.w("gotoLocationFromAsync(" + location + ") aborted: no BookReader or presenter not initialized");
            return;
        }
        // A jump that hides the panels (contents, notes, search results) closes them on the UI thread.
        if (hidePanels) host.runOnUi(host::hidePanels);
        BookReaderHolder readerDisplay = (TtsReaderPresenter) this.readerView;
        // Any speech in progress is stopped before the reader moves.
        if (((AudioPlayerView) readerDisplay.ttsListener).isSpeaking()) TtsSpeaker.INSTANCE.stopSpeaking();

        ensureCurrentPageAsync();
        // This first checks the current page, which is the right one in a spread.
        boolean locationVisible = getBookReader2().isCached(location);
        timber.log.Timber.d("isLocationVisible, right: " + locationVisible);
        // In a two-page spread the left page (`pageIndex - 1`) is also checked, by moving the
        // reader onto it when that index is in range.
        if (!locationVisible && twoPageSpread) {
            BookNavigator navigator = this.pageController;
            int index = navigator.pageIndex - 1;
            if (navigator.isPageInRange(index)) {
                moveToInnerPage(index);
                locationVisible = getBookReader2().isCached(location);
                timber.log.Timber.d("isLocationVisible, left: " + locationVisible);
            }
        }

        // There are three outcomes. A location already on screen closes through `BookCloseTask` on
        // the UI thread. A string matching a web URL is opened as a link. Anything else is handed
        // to the reader's `gotoLocation`.
        if (locationVisible) {
            BookCloseTask task = new BookCloseTask(this, hidePanels);
            host.runOnUi(task);

        } else if (Patterns.WEB_URL.matcher(location).matches()) {
            openLink(null, location);

        } else {
            resetPageState();
            BookNavigator navigator = pageController;
            timber.log.Timber.d("gotoLocation: " + location);
            boolean gotByReader = navigator.bookReader.gotoLocation(location);
            timber.log.Timber.d("gotoLocation[" + location + "]: " + gotByReader);
            // A failed jump to a non-blank location reopens the book at that location. A
            // successful jump, or a blank location, reloads the view instead.
            if (!gotByReader && !StringUtils.isBlank(location)) {
                // the reader could not resolve the location: reopen the book at it
                renderer.restart(renderer.presenter.readerSDK, location);
            } else {
                reloadWithPanels(hidePanels);
            }
        }
    }

    public boolean isBookOpen() {
        BookNavigator navigator = this.pageController;
        // Moves the reader one page forward. The navigator's inner page index is increased only
        // when the reader reports success, so the two stay in step.
        boolean success = navigator.bookReader.gotoNextPage();
        timber.log.Timber.d("gotoNextPage, success: " + success + ", from innerPageIndex: " + navigator.getInnerPageIndex() + " to: " + (navigator.getInnerPageIndex() + 1));
        if (success) {
            navigator.setInnerPageIndex(navigator.getInnerPageIndex() + 1);
        }
        return success;
    }

    @Override
    public BaseBookReader getBookReader2() {
        // Narrows the inherited reader to `BaseBookReader`, and every caller here depends on that
        // type.
        return (BaseBookReader) super.getBookReader2();
    }

    @Override
    public boolean isImageValid(Bitmap currentPageImage) {
        // Only null is rejected here. Unlike `isPageReady`, a recycled bitmap still passes.
        return (currentPageImage != null);
    }

    @Override
    public void setFontChangeEnabled(boolean enabled) {
        // The change applies only while the reader is not visible, and it sets both
        // `renderingEnabled` and the reader's inverted flag. While the reader is visible the call
        // does nothing.
        synchronized (lock) {
            if (!isReaderVisible()) {
                renderingEnabled = enabled;
                getBookReader2().setInverted(enabled);
            }
        }
    }

    /**
     * Returns the navigator matching the current layout mode.
     */
    @Override
    public PageNavigator getNavigator() {
        // A new navigator is built on every call: the async one in reflow mode, the preload one
        // otherwise.
        return isReflowMode() ? new AsyncPageNavigator(this, this.pageController) : new PreloadPageNavigator(this, this.pageController);
    }

    @Override
    public boolean isPageVisible() {
        BookNavigator navigator = this.pageController;
        // Moves the reader one page back, and decreases the inner page index only when the reader
        // succeeds.
        boolean success = navigator.bookReader.gotoPreviousPage();
        timber.log.Timber.d("gotoPreviousPage, success: " + success + ", from innerPageIndex: " + navigator.getInnerPageIndex() + " to: " + (navigator.getInnerPageIndex() - 1));
        if (success) {
            navigator.setInnerPageIndex(navigator.getInnerPageIndex() - 1);
        }
        return success;
    }

    /** One page forward (the Readium presenter moves one spine item forward here). */
    @Override
    public void onPageAttached() {
        isBookOpen();
    }

    /** One page back (the Readium presenter moves one spine item back here). */
    @Override
    public void onPageDetached() {
        isPageVisible();
    }

    public void releasePage(int pageNumber) {
        // The pending background render for the page is cancelled and its entry removed, so a
        // later `createPageModelAt` will request the page again.
        PageRendererTask task = pageRenderTasks.get(pageNumber);
        if (task != null) {
            PrioritizedTask pendingTask = task.pendingTask;
            if (pendingTask != null) {
                pendingTask.cancel();
            }
            pageRenderTasks.remove(pageNumber);
        }

        PageTileLoader partialBitmapTask = tileLoader;
        // Tile tasks are read and removed under the tile loader's monitor, the same lock
        // `onBeforeReload` takes for them.
        synchronized (partialBitmapTask) {
            PageTileLoader.PageTileTask task2 = partialBitmapTask.tileTasks.get(pageNumber);
            if (task2 != null) {
                task2.cancel();
                partialBitmapTask.tileTasks.remove(pageNumber);
            }
        }
    }

    @Override
    public void onBeforeSave() {
        // The touch layer lies over the page area, so its size (less its paddings) is the pages'.
        TouchDispatcher touchDispatcher = host.getTouchDispatcher();
        View pageView = touchDispatcher;
        int columnCount = host.getColumnCount();
        // Each column gets an equal share of the width, minus the right padding. Example: a width
        // of 1200 with 2 columns and a padding of 10 gives 590.
        int viewWidth = (pageView.getWidth() / columnCount) - touchDispatcher.paddingRight;
        int viewHeight = pageView.getHeight() - touchDispatcher.paddingTop - touchDispatcher.paddingBottom;
        // wait until the view has been given a size
        long t0 = System.currentTimeMillis();
        // Polls every 5 ms while the width is zero, or while the height is zero and the view is
        // not laid out yet. It blocks the calling thread until then.
        while ((viewWidth == 0 || (viewHeight == 0 && !pageView.isLaidOut()))) {
            try {
                Thread.sleep(5);
            } catch (Exception e) {
                timber.log.Timber.d("" + e.getMessage(), e);
            }
            viewWidth = (pageView.getWidth() / columnCount) - touchDispatcher.paddingRight;
            viewHeight = pageView.getHeight() - touchDispatcher.paddingTop - touchDispatcher.paddingBottom;
        }
        long dt = System.currentTimeMillis() - t0;
        // A delay is logged only when the wait took more than one millisecond.
        if (dt > 1) {
            timber.log.Timber.d("Waited " + dt + "ms to have the correct size...");
        }

        timber.log.Timber.d("MRA-789 >>> setImageSizeFromAsync: " + viewWidth + " x " + viewHeight);

        // These sizes bound the zoom scale in `ZoomedBitmapTask`, and they are stored before
        // `configureReader` runs.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        configureReader();
    }

    /**
     * Pushes the cached page model if it is valid, otherwise schedules the
     * rendering of the page and the loading of its links.
     */
    public void requestPage2(final int pageIndex) {
        timber.log.Timber.d("###### requestPage(" + pageIndex + "), thread: " + Thread.currentThread().getName());

        PageModel pageModel = pageModelCache.getPage(pageIndex);
        // Uses the same readiness test as `createPageModelAt`.
        if (isPageReady(pageModel)) {
            timber.log.Timber.d("###### requestPage, already have a VALID pageModel");
            pushPageModel(pageModel);
        } else {
            timber.log.Timber.d("###### requestPage(" + pageIndex + ") CREATING RENDERING TASK");
            PageRendererTask pageRendererTask = new PageRendererTask(this, pageIndex);
            // The task is registered before it is posted, so a concurrent `createPageModelAt`
            // already sees the page as pending. Keeping `pendingTask` lets `releasePage` and
            // `onBeforeReload` cancel it.
            pageRenderTasks.put(pageIndex, pageRendererTask);
            pageRendererTask.pendingTask = postBackgroundTask("PageRendererTask page " + pageIndex, pageRendererTask);

            PageLinkLoadTask pageLinkLoadTask = new PageLinkLoadTask(this, this.pageModelCache, this.linkInfoCache, this, pageIndex);
            // Link loading is deferred and is not tracked in `pageRenderTasks`, so release and
            // reload do not cancel it.
            postDeferredTask("LinkInfoTask page " + pageIndex, pageLinkLoadTask);
        }
    }

    /** Bitmap pages draw no feedback of their own for a touch; the follow-up runs on the UI thread. */
    @Override
    public void showTouchFeedback(TouchInfo touchInfo, Runnable runnable) {
        host.runOnUi(runnable);
    }

    public void onBookOpened() {

    }

    @Override
    public void onPageChanging() {
        // The page tiles are computed again, and the bitmaps recycled.
        pageSizer.tiles.clear();
        // Recycling runs after the tiles are cleared, so the next tiles are computed again from
        // scratch.
        recycleBitmaps();
    }

    @Override
    public void onPageChanged() {
        recycleBitmaps();
    }

    @Override
    public synchronized void onBeforeReload() {
        timber.log.Timber.d(">> cancelAllPageRenders");
        // The flag is saved first because it is turned off while tasks are cancelled and restored
        // at the end. Like any `setFontChangeEnabled` call, this only takes effect while the
        // reader is not visible.
        boolean initiallyEnabled = renderingEnabled;
        timber.log.Timber.d(">> initiallyEnabled: " + initiallyEnabled);
        setFontChangeEnabled(false);
        timber.log.Timber.d(">> setPageRendersEnabled(false)");
        for (int i = 0; i < pageRenderTasks.size(); i++) {
            PageRendererTask pageRendererTask = pageRenderTasks.valueAt(i);
            timber.log.Timber.d(">> pageRendererTask: " + pageRendererTask);
            if (pageRendererTask != null) {
                timber.log.Timber.d(">> pageRendererTask.cancel");
                PrioritizedTask pendingTask = pageRendererTask.pendingTask;
                if (pendingTask != null) {
                    pendingTask.cancel();
                }
            }
        }
        timber.log.Timber.d(">> pendingPageRendererTasks.clear");
        this.pageRenderTasks.clear();
        timber.log.Timber.d(">> pageTilePresenter.cancelAllPageRenders");
        PageTileLoader partialBitmapTask = tileLoader;
        // Tile tasks are cancelled and cleared under the tile loader's monitor, matching
        // `releasePage`.
        synchronized (partialBitmapTask) {
            for (int i2 = 0; i2 < partialBitmapTask.tileTasks.size(); i2++) {
                PageTileLoader.PageTileTask partialBitmapAsyncTask = partialBitmapTask.tileTasks.valueAt(i2);
                if (partialBitmapAsyncTask != null) {
                    partialBitmapAsyncTask.cancel();
                }
            }
            partialBitmapTask.tileTasks.clear();
        }
        timber.log.Timber.d(">> setPageRendersEnabled");
        setFontChangeEnabled(initiallyEnabled);
        timber.log.Timber.d("<< cancelAllPageRenders");
    }

    @Override
    public boolean isPageReady(PageModel pageModel) {
        // A model counts as ready only if it has an image that has not been recycled. Recycling a
        // page's bitmap therefore makes it requestable again.
        return pageModel != null && pageModel.image != null && !pageModel.image.isRecycled();
    }

    @Override
    public void recycleBitmaps() {
        super.recycleBitmaps();
        // In fixed layout, links are cached per rendered page, so they are dropped along with the
        // bitmaps and the page count is reset to zero.
        if (!isReflowMode()) {
            PageModelMap linkInfoCache = this.linkInfoCache;
            linkInfoCache.pages.clear();
            linkInfoCache.pageCount = 0;
        }
        // The sentences read aloud are cached per page model, so they go with the models.
        this.readerView.clearSearchHighlights();
    }

    @Override
    public int getDefaultFontSizeValue() {
        // Returns 12 when `isTabletOrPhone` is true and 10 otherwise.
        return AndroidUtils.isTabletOrPhone() ? 12 : 10;
    }

    public void performLinkAction(final TouchInfo touchInfo, final Runnable continuation) {
        // When the touch is not on a page, the continuation is never run.
        if (!hasTouchedPage(touchInfo)) {
            timber.log.Timber.d("loadDisplayElementsIntoPageModelIfNeeded returning since touchInfo not VALID !");
            return;
        }

        List<DisplayElement> displayElements = touchInfo.pageModel.getDisplayElements();
        // Already loaded elements let the continuation run right away on the calling thread.
        // Otherwise it runs later on the UI thread, after a background load.
        if (displayElements != null && !displayElements.isEmpty()) {
            timber.log.Timber.d("loadDisplayElementsIntoPageModelIfNeeded executing continuation immediately since displayElements already loaded: " + touchInfo.pageModel.getDisplayElements().size());
            continuation.run();
        } else {
            postImmediateTask("LoadDisplayElementsTask", new Runnable() {
                @Override
                public void run() {
                    // The reader is moved to the touched page first, so the elements it returns
                    // belong to that page's tile.
                    PageRenderer.this.moveToInnerPage(touchInfo.pageModel.internalPageNumber);
                    touchInfo.pageModel.displayElements = PageRenderer.this.getBookReader2().getDisplayElements(touchInfo.pageTile);
                    timber.log.Timber.d("loadDisplayElementsIntoPageModelIfNeeded, displayElements now loaded: " + touchInfo.pageModel.getDisplayElements().size());
                    PageRenderer.this.host.runOnUi(continuation);
                }
            });
        }
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onPageDeselected() {
    }

    /**
     * Renders a zoomed bitmap of a display element and wakes up the waiting caller.
     */
    public class ZoomedBitmapTask implements Runnable {
        /**
         * Output
         */
        public Bitmap bitmap;

        /**
         * Input
         */
        public DisplayElement displayElement;

        /**
         * @param displayElement - Input
         */
        public ZoomedBitmapTask(DisplayElement displayElement) {
            this.displayElement = displayElement;
        }

        @Override
        public void run() {
            // The tile covers the element's bounds within a page of the current page size.
            PageTile pageSize = PageRenderer.this.getPageSize();
            PRectangle box = this.displayElement.bounds;
            PageTile newPageLinkInfo = new PageTile(pageSize.width, pageSize.height, box);
            float areaRatio = box.width * box.height;
            float scale = 2;
            // A scale of 2 in each direction multiplies the area by 4, and the cast truncates the
            // result.
            int boxArea = (int) (areaRatio * 2 * 2);
            int viewArea = PageRenderer.this.viewWidth * PageRenderer.this.viewHeight;
            // if the zoomed area is bigger than the view area => scale down
            if (boxArea > viewArea) {
                // Example: with 400 by 300 bounds, the zoomed area is 480000. Against a 600 by 400
                // view (240000), the scale becomes 2 × √0.5 ≈ 1.41, so the zoomed area matches the
                // view. Bounds of 300 by 200 give 240000, which is not bigger, so the scale stays
                // 2.
                scale *= (float) Math.sqrt(viewArea / (float) boxArea);
            }
            timber.log.Timber.d("getScaledBitmapFromAsync, scale: " + scale);
            this.bitmap = PageRenderer.this.getBookReader2().renderBitmap(newPageLinkInfo, scale, PageRenderer.this.themePresenter.getRenderMode());
            // The same night-mode rule as the rendered tiles is applied to the zoomed bitmap.
            if (PageRenderer.this.useNightMode()) {
                app.eula.AppUtils.Helpers.applyNightMode(BookariApplication.instance, this.bitmap);
            }
            timber.log.Timber.d("Zommed bitmap is ready, bitmap is: " + this.bitmap);
            synchronized (PageRenderer.this.renderLock) {
                // The bitmap is assigned before the notification, so the woken caller reads the
                // finished bitmap. A single waiter is woken.
                PageRenderer.this.renderLock.notify();
            }
        }
    }
}
