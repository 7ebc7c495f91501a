/*
 * Drives an EPUB 3 book whose pages are laid out by the Readium reading system inside a web view,
 * rather than rendered as bitmaps. The constructor builds the presenter family (theme,
 * annotations, highlights, search, crop, read-aloud), and setReadiumJsApi later hands each of them
 * the script bridge. Pagination events from the reading system flow through fillPageModels and
 * onPaginationChanged into the shared pageModelCache and pageController, which navigation,
 * highlighting and thumbnails then read. Spine navigation needs openPackage, which openBookReader
 * fills only after a complete open, so gotoSpineItemById does nothing before that.
 */
package app.reader.epub3.abr;

import app.reader.epub.highlight.ReaderJsApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import app.cover.CoverManager;
import app.page.PageModel;
import app.cloud.sync.CloudSyncProvider;
import app.reader.actions.ReaderActivityHost;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.callbacks.BookOpenCommand;
import app.reader.callbacks.Epub3WebViewFragment;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.epub.BookReaderHolder;
import app.reader.epub.CropTilePresenter;
import app.reader.epub.ThemeablePresenter;
import app.reader.epub.highlight.BookFileStore;
import app.reader.epub.highlight.ReadiumPageInfo;
import app.reader.navigation.AsyncPageNavigator;
import app.reader.navigation.PageNavigator;
import app.reader.render.ReaderViewListener;
import app.reader.render.RectangleHighlightBoxes;
import app.reader.render.TouchInfo;
import app.ui.util.AndroidUtils;
import app.ui.util.BookViewPair;
import app.ui.util.CaptureRunnable;
import app.device.perf.year.DeviceYearClass;
import app.reader.model2.EpubBookReader;
import app.reader.model3.PageTile;
import app.reader.page.PageInfo;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import core.task.TaskExecutor;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.DisplayElement;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.android.reader.presenters.SearchPresenter;
import com.ixrovel.android.reader.views.EpubWebView;
import com.ixrovel.android.reader.views.Pagination;
import com.ixrovel.android.reader.views.readium.ReadiumPageView;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.readium.sdk.android.SpineItem;

public abstract class Epub3AbrPresenter extends AbstractBookReader {

    private static final String TAG = "Epub3ABRPresenter";

    /**
     * Holds the web view fragment; onBookOpened, onPageSelected and onPageDeselected require it to
     * be set, and onPaginationChanged reads its web view without a null check.
     */
    public Epub3WebViewFragment webViewHolder;

    public ReadiumPageView pageView;
    public Pagination pagination;

    public BookFileStore bookSession;
    public org.readium.sdk.android.Package openPackage;
    public boolean hasPendingSearch;
    /**
     * Raised by saveState and cleared by fillPageModels, so the cached page models are rebuilt
     * once after each save.
     */
    public boolean pageModelsDirty;
    public String bookTitle;
    public String lastLocation;
    public boolean restorePending;
    public boolean annotationsReady;
    public boolean isPageSwitching;
    public BookReaderHolder ttsSpeaker;
    /** Set while the reading system moves the viewport itself, so the move is not taken for the user's. */
    public boolean skipViewportUpdate;
    /** Set when the page's script has handled a tap itself (e.g. an image zoom). */
    public boolean defaultPrevented;
    public ReaderJsApi readiumJsApi;
    /**
     * Maps each page-number listener to its wrapper, so registering the same listener again reuses
     * the wrapper instead of adding a second one.
     */
    private final Map<ReaderViewListener, ReaderViewListener> pageNumberWrappers = new HashMap<>();

    /**
     * The order of creation matters: pageNavigator is built before createHighlightPresenter, which
     * receives it. createPageProvider and createBaseReaderPresenter are overridable and run before
     * any subclass field is set.
     */
    public Epub3AbrPresenter(CloudSyncProvider serviceProvider, ReaderActivityHost readerView, BookOpenCommand bookOpenCommand, ReaderPreferenceManager readerPreferences, ReaderSDK readerSDK) {
        super(serviceProvider, readerView, bookOpenCommand, readerPreferences, readerSDK);

        this.readerView = createPageProvider(readerView);
        tocPresenter = new TocPageFinder(this);
        themePresenter = createBaseReaderPresenter(readerView);
        pageNavigator = createAnnotationPresenter();
        highlightPresenter = createHighlightPresenter();
        searchPresenter = createSearchPresenter();
        downgradedSearchPresenter = createDowngradedSearchPresenter();
        pageSizer = new CropTilePresenter(this);
        ttsSpeaker = new app.reader.epub.highlight.TtsSpeaker(readerView, this);
        // The page separator image is decoded once per presenter from the application's resources.
        overlayImage = BitmapFactory.decodeResource(BookariApplication.instance.getResources(), com.ixrovel.assimil.zh_cn.fr.chinois.R.drawable.book_pages_separator);
    }

    public void onBookOpened() {
        Objects.requireNonNull(webViewHolder);
    }

    @NonNull
    public Epub3DowngradedSearchPresenter createDowngradedSearchPresenter() {
        return new app.reader.epub.highlight.ReadiumDowngradedSearchPresenter(this);
    }

    @NonNull
    public Epub3SearchPresenter createSearchPresenter() {
        return new Epub3SearchPresenter(this);
    }

    @NonNull
    public AnnotationPresenter createAnnotationPresenter() {
        return new AnnotationPresenter(this);
    }

    @NonNull
    public Epub3HighlightPresenter createHighlightPresenter() {
        return new Epub3HighlightPresenter(this, pageNavigator);
    }

    @Override
    public void openBook(BookInfos bookInfos, boolean reload, String login, String password) {
        super.openBook(bookInfos, reload, login, password);

        // The book file store is created after the base open, from the opened book and the reading
        // progress of the sync provider.
        bookSession = new BookFileStore(bookInfos, serviceProvider.getReadingProgress());
    }

    @Override
    public void saveState(boolean markAsDirty) {
        super.saveState(markAsDirty);
        // Marks the page models stale so the next fillPageModels call rebuilds them.
        pageModelsDirty = true;
    }

    @NonNull
    public abstract Epub3BaseReaderPresenter createBaseReaderPresenter(ReaderActivityHost readerView);

    @NonNull
    public BookReaderHolder createPageProvider(ReaderActivityHost readerView) {
        return new EpubReaderPresenter(readerView, this);
    }

    /** The reader's read-aloud holder, whose player panel and state the TTS controls use. */
    @Override
    public BookReaderHolder getDisplayView() {
        return ttsSpeaker;
    }

    public EpubBookReader getBookReader2() {
        // Narrows the base reader; a reader of any other type throws a ClassCastException here.
        return (EpubBookReader) getBookReader();
    }

    /**
     * Passes the script bridge to every helper that calls into the page. The read-aloud holder and
     * the selection state are cast without checks, while the theme and downgraded search
     * presenters are updated only when they are the Readium-aware types.
     */
    public void setReadiumJsApi(ReaderJsApi readiumJsApi) {
        this.readiumJsApi = readiumJsApi;
        ((app.reader.epub.highlight.TtsSpeaker) ttsSpeaker).setReadiumJSApi(readiumJsApi);
        ((app.reader.epub.highlight.SelectionPresenter) highlightPresenter.highlightState).readiumJSApi = readiumJsApi;
        if (themePresenter instanceof app.reader.epub.highlight.ThemeApplier) {
            ((app.reader.epub.highlight.ThemeApplier) themePresenter).jsApi = readiumJsApi;
        }
        if (downgradedSearchPresenter instanceof app.reader.epub.highlight.ReadiumDowngradedSearchPresenter) {
            ((app.reader.epub.highlight.ReadiumDowngradedSearchPresenter) downgradedSearchPresenter).readiumJsApi = readiumJsApi;
        }
    }

    public void clearReaderState() {
    }

    /** Pages are laid out by the reading system, so they are asked for as they are needed. */
    @Override
    public app.reader.navigation.PageNavigator getNavigator() {
        // A new navigator is built on each call, so no navigator state is kept between calls.
        return new app.reader.navigation.AsyncPageNavigator(this, this.pageController);
    }

    public void computeAnnotationsInfo(boolean force) {
        // Annotation info is loaded off the UI thread by a named background task; force is passed
        // through to the loader.
        postBackgroundTask("ComputeAnnotationsInfoForCurrentSpineItemTask", new LoadAnnotationsRunnable(this, force));
    }

    @Override
    public DowngradedSearchPresenter getDowngradedSearchPresenter() {
        return (Epub3DowngradedSearchPresenter) downgradedSearchPresenter;
    }

    @Override
    public SearchPresenter getSearchPresenter() {
        return (Epub3SearchPresenter) searchPresenter;
    }

    @Override
    public HighlightPresenter getHighlightPresenter() {
        return (Epub3HighlightPresenter) highlightPresenter;
    }

    @Override
    public AnnotationController getPageNavigator() {
        return (AnnotationPresenter) pageNavigator;
    }

    @Override
    public ThemeablePresenter getReaderSettings() {
        return (Epub3BaseReaderPresenter) themePresenter;
    }

    @Override
    public ReaderActivityHost getReaderView() {
        return (ReadiumReaderView) host;
    }

    public boolean isBookOpen() {
        return false;
    }

    public abstract void onPaginationReady();

    public abstract void gotoSpineItem(OpenPageRequest spineItemRef);

    public abstract void onPageChanging();

    @Override
    public void renderPage() {
    }

    public void onPageChanged() {}

    /** A page is shown while the web view's reader is on screen (the screen is not closing). */
    @Override
    public boolean isPageVisible() {
        return webViewHolder != null && !isReaderVisible();
    }

    @Override
    public boolean useNightMode() {
        return getReaderSettings().isNightMode();
    }

    /** The page's script shows its own feedback for a touch; the follow-up runs on the UI thread. */
    @Override
    public void showTouchFeedback(TouchInfo touchInfo, Runnable runnable) {
        host.runOnUi(runnable);
    }


    @Override
    public boolean isPageReady(PageModel pageModel) { return pageModel != null; }

    @Override
    public boolean isImageValid(Bitmap currentPageImage) {
        return true;
    }

    /**
     * Indexes the navigator rejects give null. A cached model is returned as found; otherwise a
     * new one is built from the reflow tile or the page size.
     */
    @Override
    public synchronized PageModel createPageModelAt(int pageIndex) {
        if (!pageController.navigator.isInRange(pageIndex)) {
            Log.i(TAG, "Ignoring page index " + pageIndex);
            return null;
        }
        PageModel pageModel = pageModelCache.getPage(pageIndex);
        if (pageModel == null) {
            // The new model is not stored in pageModelCache here; only fillPageModels fills the
            // cache.
            pageModel = createPageModel(null, isReflowMode() ? getPageTile(getInnerPageIndex()) : getPageSize());
        } else if (pageModel.internalPageNumber != pageIndex) {
            // A cached model whose own number differs from the index is logged with a stack trace
            // but still returned.
            Log.w(TAG, "Invalid page number!!!, pageIndex: " + pageIndex + ", pageModel: " + pageModel, new Exception());
        }
        return pageModel;
    }

    @Override
    public Bitmap getElementImage(DisplayElement displayElement) {
        return null;
    }

    public void clearVideoCache() {
        // NOOP
    }

    @Override
    public void gotoPage(int pageNumber) {
        // The navigator is reset before the jump so it does not keep a range from the previous
        // position.
        pageController.navigator.reset();
        getBookReader2().gotoPage(pageNumber);
    }

    @Override
    public Bitmap renderTile(PageTile pageTile) {
        return null;
    }

    @Override
    public void onPageUnloaded() {
    }

    /**
     * The navigator this builds accepts any non-negative index and sets no upper bound.
     */
    public PageNavigator createPageNavigator() {
        return new AsyncPageNavigator(this, pageController) {
            @Override
            public boolean isInRange(int relativeIndex) {
                return relativeIndex >= 0;
            }
        };
    }

    @Override
    public void onPageAttached() {
        // Moves to the spine item after the current one, if there is one; at the last item nothing
        // happens.
        final SpineItem nextSpine = getBookReader2().getNextSpineItem();
        if (nextSpine != null) {
            gotoSpineItem(OpenPageRequest.fromIdref(nextSpine.getIdRef()));
        }
    }

    @Override
    public void onPageDetached() {
        // Moves to the spine item before the current one; at the first item nothing happens.
        final SpineItem previousSpineItem = getBookReader2().getPreviousSpineItem();
        if (previousSpineItem != null) {
            gotoSpineItem(OpenPageRequest.fromIdref(previousSpineItem.getIdRef()));
        }
    }

    /**
     * Does nothing until openBookReader has stored the package, or when the idref is not in the
     * spine.
     */
    public final void gotoSpineItemById(String idref) {
        org.readium.sdk.android.Package opfPackage = this.openPackage;
        if (opfPackage != null) {
            SpineItem spineItem = opfPackage.getSpineItem(idref);
            if (spineItem != null) {
                gotoSpineItem(OpenPageRequest.fromIdref(spineItem.getIdRef()));
            }
        }
    }

    @Override
    public void onPageSelected() { Objects.requireNonNull(webViewHolder); }

    @Override
    public void onPageDeselected() { Objects.requireNonNull(webViewHolder); }

    /**
     * On a page change the page mask fades out over 250 ms, the page count is recomputed and the
     * page view redrawn.
     */
    public void onPageOffsetChanged(boolean hasChangedPage, int pageOffset) {
        if (hasChangedPage) {
            ((ReadiumReaderView) host).fadeOutPageMask(250);

            int pagesPerRow = twoPageSpread ? 2 : 1;
            // The offset counts spreads, so in a two-page spread an offset of 3 gives a page count
            // of 6, and in single-page mode 3.
            pageController.pageCount = pageOffset * pagesPerRow;
            pageView.invalidate();
        }
        ReadiumReaderView header = (ReadiumReaderView) host;
        Objects.requireNonNull(header);
        // The header is shown only once, half a second after the first offset change
        if (!ShowHeaderRunnable.scheduled) {
            // The static flag is set only once a toolbar exists, so without a toolbar the header
            // is tried again on the next offset change; being static, the flag is shared by all
            // presenters.
            if (header.getToolbar() != null) {
                ShowHeaderRunnable.scheduled = true;
                ShowHeaderRunnable showHeader = new ShowHeaderRunnable(header);
                header.postDelayed(showHeader, 500L);
            }
        }
    }

    /**
     * Rebuilds the page cache only when pageModelsDirty is set: one model per page of the first
     * open spine item, keyed by its page index.
     */
    public void fillPageModels(List<PageInfo> openPages, ReadiumPageInfo readiumPageInfo) {
        if (pageModelsDirty) {
            // openPages must hold at least one entry; an empty list throws here.
            final PageInfo page0 = openPages.get(0);

            for (int pageIndex = 0; pageIndex < page0.spineItemPageCount; pageIndex++) {
                final PageModel pageModel = buildPageModel(null, isReflowMode() ? getPageTile(getInnerPageIndex()) : host.getPageLayout(), false);
                pageModel.internalPageNumber = pageIndex;
                // Every model in the loop receives the same page number and count, taken from the
                // one page info passed in.
                double page = readiumPageInfo.getPageNumber();
                int total = readiumPageInfo.getPagesCount();
                pageModel.pageNumber = page;
                pageModel.scale = total;
                pageModel.pageLayout = new RectangleHighlightBoxes();
                pageModelCache.putPage(pageIndex, pageModel);
            }
            // The hook runs before the flag is cleared, still inside the dirty branch.
            onOpenPagesReady(openPages, readiumPageInfo);
            pageModelsDirty = false;
        }
    }

    public void onOpenPagesReady(List<PageInfo> openPages, ReadiumPageInfo readiumPageInfo) {}

    /**
     * Updates the current page model from the reading system's report and publishes it: label,
     * inner index, page number and count, the current spine idref, then listeners. An index
     * outside the navigator's range gives a null model and the call does nothing.
     */
    public void onPaginationChanged(PageInfo page, ReadiumPageInfo readiumPageInfo, String location, boolean locationChanged) {
        final PageModel pageModel = createPageModelAt(page.spineItemPageIndex);
        if (pageModel != null) {
            pageModel.label = location;
            int innerPageNumber = pageModel.internalPageNumber;
            // Both the field and the setter are used; the setter may do more than the assignment.
            pageController.innerPageIndex = innerPageNumber;
            pageController.setInnerPageIndex(innerPageNumber);
            double pageNumber = readiumPageInfo.getPageNumber();
            int pagesCount = readiumPageInfo.getPagesCount();
            pageModel.pageNumber = pageNumber;
            pageModel.scale = pagesCount;

            pageController.relativeIndex = (int) readiumPageInfo.getPageNumber();
            pageController.pageIndex = readiumPageInfo.getPagesCount();
            getBookReader2().currentIdref = readiumPageInfo.spineItem.getIdRef();
            pageController.notifyPageChanged();
            // A thumbnail of the page is captured only outside full-screen mode and only when the
            // web view exists.
            if (!host.isFullscreen()) {
                ThumbnailCallback thumbnailCallback = new ThumbnailCallback(this, pageModel, page);
                EpubWebView webView = webViewHolder.webView;
                if (webView != null) {
                    webView.captureImageAsync(thumbnailCallback);
                }
            }
            pushPageModel(pageModel);

            String message = "onPaginationChanged, pageModel[" + page.spineItemPageIndex + "]: " + pageModel;
            if (locationChanged) {
                // The navigator's range is recomputed only when the location itself changed, not
                // on every pagination event.
                pageController.navigator.updateRange();
            }
            BookInfos bi = bookInfos;
            BookViewPair book2x2 = new BookViewPair(bi, ((ReadiumReaderView) host).webView);
            // A book without a cover gets one captured from the web view after one second.
            if (!CoverManager.instance.hasCover(bi)) {
                TaskExecutor.getInstance().schedule(new CaptureRunnable(book2x2), 1L, TimeUnit.SECONDS);
            }
        }
    }

    public boolean isSHRMode() {
        return false;
    }

    public void computeCurrentLocation() {
    }

    @Override
    public void applyFontSize(int fontSize) {
        super.applyFontSize(fontSize);
        NoOpRunnable syncContext = NoOpRunnable.INSTANCE;
        host.runOnUi(syncContext);
    }

    @Override
    public void addPageNumberListener(final ReaderViewListener listener) {
        // Wraps the listener so each scroll also sends a chapter notice, and registers the wrapper
        // with pageController at most once.
        ReaderViewListener wrapper = pageNumberWrappers.containsKey(listener) ? pageNumberWrappers.get(listener) : new ReaderViewListener() {
            @Override
            public void onNotice(String chapter, boolean hasPreviousChapter, boolean hasNextChapter) {
                listener.onNotice(chapter, hasPreviousChapter, hasNextChapter);
            }
            @Override
            public void onPageScrolled(int pageNumber, int totalPageCount) {
                listener.onPageScrolled(pageNumber, totalPageCount);
                EpubBookReader bookReader = getBookReader2();
                // The notice carries the current spine item's title and whether a previous and a
                // next item exist; without a current item only the scroll is forwarded.
                SpineItem currentSpine = bookReader.getSpineItem(bookReader.currentIdref);
                if (currentSpine != null) {
                    SpineItem previousSpine = bookReader.getPreviousSpineItem();
                    SpineItem nextSpine = bookReader.getNextSpineItem();
                    listener.onNotice(currentSpine.getTitle(), previousSpine != null, nextSpine != null);
                }
            }
        };
        pageNumberWrappers.put(listener, wrapper);
        if (!pageController.navigatorViews.contains(wrapper)) {
            pageController.navigatorViews.add(wrapper);
        }
    }

    @Override
    public boolean performActionIfNeeded(TouchInfo touchInfo) {
        return false;
    }

    public void performLinkAction(TouchInfo touchInfo, Runnable doAfterOnUiThread) {

    }

    @Override
    public void refreshAnnotations() {
        super.refreshAnnotations();
        host.runOnUi(new ShowBarRunnable(this));
    }

    @Override
    public void onPageLayoutChanged() {
        host.runOnUi(new ScrollLockRunnable(this));
    }

    public boolean canUseHardwareLayer() {
        Context context = pageView.getContext().getApplicationContext();
        // The device year class is computed once and cached
        if (DeviceYearClass.cachedYear == null) {
            synchronized (DeviceYearClass.class) {
                if (DeviceYearClass.cachedYear == null) {
                    DeviceYearClass.cachedYear = DeviceYearClass.compute(context);
                }
            }
        }
        // A hardware layer needs a device year of 2012 or later, swipes the book does not disable,
        // and the global flag.
        return DeviceYearClass.cachedYear.intValue() >= 2012 && !((ReadiumReaderView) host).pageState.isSwipeDisabled() && HardwareLayerFlags.isEnabled();
    }

    @Override
    public void loadFontSizes() {
        super.loadFontSizes();
        // The EPUB 3 font range is set after the base values load, so it replaces them: 40 to 250.
        minFontSize = 40;
        maxFontSize = 250;
    }

    @Override
    public void increaseFontSize() {
        saveFontSize(getBookReader2().increaseFontSize());
    }

    @Override
    public void decreaseFontSize() {
        saveFontSize(getBookReader2().decreaseFontSize());
    }

    @Override
    public int getDefaultFontSizeValue() {
        // One of two defaults, 160 or 140, picked by AndroidUtils.isTabletOrPhone().
        return AndroidUtils.isTabletOrPhone() ? 160 : 140;
    }

    @Override
    public void gotoLinkTarget(final String location, final boolean hidePanels) {
        // A jump that hides the panels (contents, notes, search results) closes them on the UI thread.
        if (hidePanels) host.runOnUi(host::hidePanels);
        // The page state is reset before the jump, then the panels are reloaded whichever branch
        // ran.
        ensureCurrentPageAsync();
        resetPageState();
        // When the reader resolves the location the page is shown on the UI thread; otherwise the
        // renderer restarts on that location.
        if (getBookReader2().gotoLocation(location)) {
            host.runOnUi(new ShowPageRunnable(this, location));
        } else {
            renderer.restart(this.readerSDK, location);
        }
        reloadWithPanels(hidePanels);
        Log.i(TAG, "after gotoLocationFromAsync");
    }

    @Override
    public BookReader.OpenMode openBookReader(BookInfos bookInfos, String login, String password) {
        BookReader.OpenMode openMode = super.openBookReader(bookInfos, login, password);
        // The package is kept only for a complete open, so partial opens leave openPackage as it
        // was.
        if (openMode == BookReader.OpenMode.COMPLETE) {
            openPackage = getBookReader2().opfPackage;
        }
        return openMode;
    }

    @Override
    public void refreshPage() {
        // Reloads the current location through the link-jump path, hiding the panels.
        gotoLinkTarget(getBookReader2().currentLocation, true);
    }

    @Override
    public void fillLocation(Annotation position) {
    }
}
