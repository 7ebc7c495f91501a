/*
 * Presenter that connects a reader activity host, a queue of reader-thread tasks and an ebook
 * engine (BookReader). openBook posts an AsyncOpenBookTask. openBookReader then either reuses the
 * engine cached in the application or creates one, prepares URMS or LCP DRM, and opens the file.
 * Rendering runs renderInnerPage, then the subclass's renderTile, then createPageModel, which
 * caches the PageModel by inner page index; pushPageModel hands it to host.runOnUi for display.
 * Work is queued with priority 0 (immediate), 10 (background) or 20 (deferred). Font size, reflow
 * flags, navigation history and the saved-state flag live in public fields shared by the posted
 * tasks and the UI callbacks.
 */
package app.reader.epub;

import timber.log.Timber;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import app.eula.AppUtils;
import app.reader.ReaderThread;
import app.reader.actions.CurlPageView;
import app.reader.actions.ReaderActivityHost;
import app.reader.actions.ReaderMenuController;
import app.reader.callbacks.BookOpenCommand;
import app.reader.navigation.BookNavigator;
import app.reader.navigation.GoToPageTask;
import app.reader.navigation.NavigatorProvider;
import app.reader.navigation.PageListenersNotifier;
import app.reader.navigation.PageNavigator;
import app.reader.navigation.ShowPopupTask;
import app.reader.opentask.AsyncOpenBookTask;
import app.reader.opentask.CloudError;
import app.reader.opentask.PrioritizedTask;
import app.reader.opentask.RunnableAction;
import app.reader.render.PageModelSparseList;
import app.reader.render.PageRenderListener;
import app.reader.render.ReaderViewListener;
import app.reader.render.TouchInfo;
import app.reader.request.NavigationHistory;
import app.reader.restart.ReaderRestarter;
import app.reader.restart.ReaderUiFinishTask;
import app.reader2.EbookEngineProvider;
import app.ui.util.AndroidUtils;
import app.ui.util.BookReaderState;
import app.cloud.sync.CloudSyncProvider;
import app.book.open.DialogHost;
import app.io.NoOpRunnable;
import app.io.StringProvider;
import app.json.JsonArray;
import app.json.JsonObject;
import app.page.PageModel;
import app.reader.model3.PageTile;
import app.reader.model3.TocEntry;
import app.display.Area;
import app.display.DisplayOptions;
import app.annotation.BookInfosStore;
import app.library.document.DocumentApi;
import app.document.service.GenericDocumentService2;
import app.synchro.files.StoredFileManager;
import app.drm.service.DrmAccount;
import app.drm.lcp.LcpCredentialHandler;
import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.LcpLicenseState;
import app.drm.lcp.status.LcpStatusDocumentHandler;
import app.drm.urms.UrmsDrmSystem;
import codec.NoteCodec;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.DisplayElement;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.LinkInfo;
import com.hw.jpaper.util.PPoint;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.activities.MnoLifecycleActivity;
import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.activities.ImageOverlayActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.android.reader.presenters.SearchPresenter;
import com.ixrovel.android.reader.presenters.TocPresenter;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;
import com.ixrovel.json.JSONException;
import com.ixrovel.library.services.readerengines.ReaderSDK;
import com.ixrovel.utils.ThemeBuilder;
import com.seldero.urms.android.UrmsError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Acts as the navigation history's state handler (gotoState applies a history string as a
 * location) and handles the previous/next menu clicks in onClick. The abstract hooks at the end
 * are filled in by each engine-specific subclass.
 */
public abstract class AbstractBookReader implements NavigationHistory.StateHandler<String>, NavigatorProvider, ReaderMenuController.MenuListener {
    /**
     * View size in pixels; getPageSize, configureReader and the crop tile computation all read
     * these two fields.
     */
    public int viewWidth;
    public int viewHeight;
    public BookInfos bookInfos;
    /**
     * Current font size. decreaseFontSize treats 0 as unset, and applyFontSize replaces any value
     * below minFontSize with the stored default.
     */
    public int fontSize;
    /**
     * When set, the next renderInnerPage starts the background TOC page-number computation and
     * then clears the flag.
     */
    public boolean tocUpdatePending;
    /**
     * Gates saveStateIfNeededFromAsync and onSizeChanged; while false, neither of them does
     * anything.
     */
    public boolean stateSaveEnabled;
    /** Set once a book has been opened into this presenter. */
    public boolean initialized;
    /** Set while the presenter's book is closed. */
    public boolean closed;
    /** Set once the reader has started shutting down (see ReaderUiFinishTask). */
    public boolean closing;
    /**
     * Set once saveStateIfNeededFromAsync has written the reading state; reflow clears it so the
     * next call writes again.
     */
    public boolean stateSaved;
    /**
     * Read together with reflowActive: isReflowMode is reflowable and not active, and isReflowing
     * is reflowable and active.
     */
    public boolean reflowable;
    public boolean pageNodeFlag;
    public boolean reflowActive;
    /**
     * Read under lock by renderInnerPage; while false, no tile is rendered or pushed.
     */
    public volatile boolean renderingEnabled;
    /**
     * Set by changeFontSize and cleared at the end of its background task; further font changes
     * are dropped while it is set.
     */
    public volatile boolean fontChangeInProgress;
    public boolean pageRenderedFlag;
    /**
     * With a CurlPageView, a two-page spread on an odd page index draws the overlay at the right
     * edge instead of the left.
     */
    public boolean twoPageSpread;
    public CloudError openError;
    public boolean deferredRender;
    public ReaderUiFinishTask uiFinishTask;
    public BookReader.OpenMode openMode;
    public UrmsError licenseStatus;
    /**
     * Threshold between the two font steps: sizes below it move by fontSizeStepSmall, sizes at or
     * above it by fontSizeStepLarge.
     */
    public int fontSizeStep;
    public int fontSizeStepLarge;
    public int fontSizeStepSmall;
    public LcpDrmSystem lcpDrmSystem;
    public LcpLicenseState licenseState;
    /**
     * Queue that the post*Task methods add to; when it is null, postBackgroundTask runs the action
     * on the calling thread.
     */
    public ReaderThread taskQueue;
    public TouchDispatcher touchDispatcher;
    public BookReaderHolder readerView;
    public TocPresenter<? extends TocEntry> tocPresenter;
    public AnnotationController pageNavigator;
    public HighlightPresenter highlightPresenter;
    public PageTileLoader tileLoader;
    public ThemeablePresenter themePresenter;
    public SearchPresenter searchPresenter;
    public DowngradedSearchPresenter downgradedSearchPresenter;
    public CropTilePresenter pageSizer;
    public ReaderRestarter renderer;
    public int minFontSize;
    public int maxFontSize;
    /**
     * Drawn onto every rendered tile with overlayPaint when the reader view is a CurlPageView.
     */
    public Bitmap overlayImage;
    public DrmAccount drmSystem;
    public BookReader bookReader;
    /** UI work that waits for the reader view (see UiTaskQueue). */
    public final UiTaskQueue uiHandler = new UiTaskQueue(this);
    /** Main-thread handler the presenters post their view updates to. */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** The display preferences the reader was built with; null when not recorded. */
    public app.common.android.reader.tasks.DisplayPreferencesState displayPreferencesState;
    /**
     * Monitor for the renderingEnabled check in renderInnerPage.
     */
    public final Object lock = new Object();
    public final CloudSyncProvider serviceProvider;
    public ReaderActivityHost host;
    public StringProvider readerService;
    public final BookOpenCommand bookOpenCommand;
    public ReaderPreferenceManager readerPreferences;
    public final ReaderSDK readerSDK;
    public final GroupAnnotationsPresenter memberProvider;
    /**
     * PageModels keyed by internalPageNumber; it is filled by buildPageModel and emptied by
     * recycleBitmaps.
     */
    public final PageModelSparseList pageModelCache;
    public final BookNavigator pageController;
    /**
     * Uses MULTIPLY blending, so the white parts of the overlay leave the page pixels unchanged
     * and the darker parts shade them.
     */
    public final Paint overlayPaint;

    /**
     * Builds the helper presenters and the navigator, then rebuilds the navigation history from
     * the JSON string carried by the open command.
     */
    public AbstractBookReader(CloudSyncProvider cloudSyncProvider, ReaderActivityHost readerActivityHost, BookOpenCommand bookOpenCommand2, ReaderPreferenceManager readerPreferenceManager, ReaderSDK readerSDK2) {
        this.serviceProvider = cloudSyncProvider;
        this.host = readerActivityHost;
        this.readerService = cloudSyncProvider.getStringProvider();
        this.bookOpenCommand = bookOpenCommand2;
        this.readerPreferences = readerPreferenceManager;
        this.readerSDK = readerSDK2;
        this.memberProvider = new GroupAnnotationsPresenter(this);
        this.pageModelCache = new PageModelSparseList();
        this.pageController = new BookNavigator(this, readerActivityHost);
        // Restore the navigation history saved with the open command
        NavigationHistory history = this.pageController.navigationHistory;
        // Expected shape: {"position":1,"states":[{"first":"locA","second":"locB"}]}. That example
        // gives position 1 and a single pair (locA, locB).
        String historyJson = bookOpenCommand2.history;
        // The list is cleared before parsing, so a string that cannot be parsed at all leaves the
        // history empty.
        history.history.clear();
        try {
            JsonObject json = new JsonObject(historyJson);
            int i = 0;
            // Position is read before the states, so a failure partway through the array keeps the
            // position and the pairs read so far.
            history.position = json.optInt("position", 0);
            JsonArray states = json.optJSONArray("states");
            if (states != null) {
                for (; i < states.length(); i++) {
                    JsonObject state = states.getJSONObject(i);
                    // A missing "first" or "second" key becomes a null member of the pair.
                    Pair pair = new Pair<>(state.optString("first", null), state.optString("second", null));
                    history.history.add(pair);
                }
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
        this.overlayPaint = new Paint();
        this.overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    /**
     * True for both RMSDK and PDFIUM; getCurrentAnnotation uses this test to decide whether to
     * re-seat the engine on the current page model before resolving.
     */
    public static boolean usesRmsdk(AbstractBookReader abstractBookReader) {
        ReaderSDK y = abstractBookReader.getBookReader().getReaderSdk();
        return y == ReaderSDK.RMSDK || y == ReaderSDK.PDFIUM;
    }

    public DowngradedSearchPresenter getDowngradedSearchPresenter() {
        return this.downgradedSearchPresenter;
    }

    public HighlightPresenter getHighlightPresenter() {
        return this.highlightPresenter;
    }

    /**
     * Any pending page loading is reset, and the loading UI is shown, before the open task is
     * queued on the reader thread.
     */
    public void openBook(BookInfos bookInfos2, boolean reload, String login, String password) {
        this.bookInfos = bookInfos2;
        cancelPageLoading();
        this.host.showLoading();
        postBackgroundTask("AsyncOpenBookTask", new AsyncOpenBookTask(this.host, this, bookInfos2, login, password, reload));
    }

    public int getInnerPageIndex() {
        return this.pageController.getPageIndex();
    }

    public void openLink(TouchInfo touchInfo, String url) {
        if (touchInfo != null && url.startsWith("file:")
                && (url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".ts"))) {
            DisplayElement element;
            if (!hasTouchedPage(touchInfo)) {
                element = null;
            } else {
                element = findTouchedImage(touchInfo.pageModel.getDisplayElements(), touchInfo);
            }
            if (element != null) {
                getReaderView().showSelectionRect(url, element.bounds);
            }
        } else {
            getReaderView().openLink(url);
        }
    }

    /**
     * Reaches the activity through the find controller, which must be a ReaderChromeBase or the
     * cast throws.
     */
    public DialogHost getActivity() {
        return ((app.reader.chrome.ReaderChromeBase) getReaderView().getFindController()).activity;
    }

    /**
     * Returns true when the tap was consumed. If a link is found, the jump is posted. Otherwise
     * the engine's performAction runs as an immediate task, and this thread waits up to two
     * seconds for its code. Code 1 is an internal link, code 5 an external link, and any other
     * nonzero code leads to an image zoom. If the wait times out, the code is still 0 and the
     * method returns false.
     */
    public boolean performActionIfNeeded(final TouchInfo touchInfo) {
        if (touchInfo.pageModel == null) {
            return false;
        }
        // The base getTouchedLinkInfo always returns null, so this branch is only taken when a
        // subclass finds links.
        final LinkInfo findLinkInfo = getTouchedLinkInfo(touchInfo);
        final NavigationHistory pageLoader = this.pageController.navigationHistory;
        Timber.Tree log = Timber.asTree();
        log.d("touchInfo: " + touchInfo, new Object[0]);
        log.d("linkInfo: " + findLinkInfo);
        if (findLinkInfo != null) {
            postBackgroundTask("PerformActionIfNeededTask, linkInfo: " + findLinkInfo, new Runnable() {
                @Override
                public void run() {
                    // The link selection is shown through the host first. After the jump,
                    // restoreState is called on the history.
                    AbstractBookReader.this.host.runOnUi(new SelectLinkTask(AbstractBookReader.this, touchInfo, findLinkInfo));
                    // gotoLinkTarget saves the position left (resetPageState); it is pushed once the jump is made.
                    AbstractBookReader.this.gotoLinkTarget(findLinkInfo.target, true);
                    pageLoader.restoreState();
                }
            });
            return true;
        }
        // Feedback is shown with a no-op completion, so nothing waits for it.
        showTouchFeedback(touchInfo, NoOpRunnable.INSTANCE);
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        postImmediateTask("PerformActionIfNeededTask, performAction", new Runnable() {
            @Override
            public void run() {
                // The engine is moved to the touched page and the history is saved before the
                // action runs; the follow-up task restores the history first.
                AbstractBookReader.this.moveToInnerPage(touchInfo.pageModel.internalPageNumber);
                pageLoader.saveState();
                // Style offsets apply only in isReflowMode (reflowable but not reflowing). For
                // example, pageX 100 with style x 20 becomes 120; when reflowing, it stays 100.
                int x = touchInfo.pageX + (AbstractBookReader.this.isReflowMode() ? 0 : AbstractBookReader.this.getReaderSettings().createStyle().x);
                int y = touchInfo.pageY + (!AbstractBookReader.this.isReflowMode() ? AbstractBookReader.this.getReaderSettings().createStyle().y : 0);
                atomicInteger.set(AbstractBookReader.this.getBookReader().performAction(touchInfo.pageTile, x, y));
                countDownLatch.countDown();
            }
        });
        try {
            // The return value of await is ignored; after a timeout, the code read below is
            // whatever has been set so far, usually 0.
            countDownLatch.await(2L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.e(e, "await interrupted", new Object[0]);
        }
        if (atomicInteger.get() != 0) {
            postBackgroundTask("PerformActionIfNeededTask, link action", new Runnable() {
                @Override
                public void run() {
                    pageLoader.restoreState();
                    int i = atomicInteger.get();
                    // Dispatch on the engine's action code: 1 re-renders, 5 opens the engine's
                    // external link through ExternalLinkTask, and anything else tries to zoom the
                    // touched image.
                    if (i != 1) {
                        if (i != 5) {
                            Timber.d("##### performActionIfNeeded, default ==> calling checkForTouchedImageFromAsync", new Object[0]);
                            AbstractBookReader.this.zoomToTouchedImage(touchInfo);
                        } else {
                            String url = AbstractBookReader.this.getBookReader().getExternalLink();
                            Timber.d("##### performActionIfNeeded, BookReader.ACTION_EXTERNAL_LINK, url = " + url, new Object[0]);
                            AbstractBookReader.this.host.runOnUi(new ExternalLinkTask(AbstractBookReader.this, touchInfo, url));
                        }
                    } else {
                        Timber.w("##### performActionIfNeeded, BookReader.ACTION_LINK", new Object[0]);
                        // For an internal link, the engine has already moved, so the page state is
                        // reset and the page rendered again.
                        AbstractBookReader.this.resetPageState();
                        AbstractBookReader.this.refreshPage();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns null when that page has not been built or has been recycled.
     */
    public PageModel getPageModel(int i) {
        return this.pageModelCache.getPage(i);
    }

    /**
     * Walks firstPage..lastPage inclusive and skips pages that are not cached. For example, pages
     * 3 to 5 with page 4 uncached give the models for 3 and 5.
     */
    public Collection<PageModel> getHighlightPageModels(Highlight highlight) {
        ArrayList arrayList = new ArrayList();
        for (int i = highlight.firstPage; i <= highlight.lastPage; i++) {
            PageModel pageModel = getPageModel(i);
            if (pageModel != null) {
                arrayList.add(pageModel);
            }
        }
        return arrayList;
    }

    public void pushAllPageModels(Collection<PageModel> collection) {
        Timber.d("MRA-725 >>> pushAllPageModels", new Object[0]);
        this.host.runOnUi(new PushPageModelsTask(this, collection));
    }

    /**
     * Fills the caller's rectangle when one is given, or a new one otherwise, with the tile's
     * left, top, width and height.
     */
    public PRectangle getPageRectangle(int i, PRectangle pRectangle) {
        PageTile pageTile = getPageTile(i);
        if (pRectangle == null) {
            pRectangle = new PRectangle();
        }
        pRectangle.setBounds(pageTile.left, pageTile.top, pageTile.getWidth(), pageTile.getHeight());
        return pRectangle;
    }

    /**
     * Runs through host.runOnUi. The model is added to the view, and when it is the navigator's
     * current inner page, relativeIndex and the page listeners are updated. Then loading ends and
     * any deferred action, such as a gotoLocation queued while loading, runs once and is cleared.
     */
    public void pushPageInView(PageModel pageModel) {
        Timber.Tree log = Timber.asTree();
        log.d("MRA-734 >>>      pushPageInView for index: " + pageModel.internalPageNumber + ", thread: " + Thread.currentThread().getName(), new Object[0]);
        getReaderView().addPageModel(pageModel);
        boolean isCurrentPageModel = this.pageController.innerPageIndex == pageModel.internalPageNumber;
        log.d("MRA-725 >>>      isCurrentPageModel (calledBy pushPageInView) for index: " + pageModel.internalPageNumber + " --> " + isCurrentPageModel);
        if (isCurrentPageModel) {
            // pageNumber is a double, so the cast drops the fraction; 12.0 becomes 12.
            this.pageController.relativeIndex = (int) pageModel.pageNumber;
            BookNavigator navigator = this.pageController;
            navigator.notifyPageChanged();
            navigator.presenter.host.runOnUi(new PageListenersNotifier(navigator, pageModel));
        }
        BookNavigator navigator = this.pageController;
        navigator.loading = false;
        Runnable pendingAction = navigator.pendingRunnable;
        if (pendingAction != null) {
            pendingAction.run();
        }
        navigator.pendingRunnable = null;
        this.host.hidePopup();
    }

    /**
     * While reflowing, the first two PageTile arguments are the view size less twice the font
     * size. For example, a 1080x1920 view with font size 30 gives 1020 and 1860, placed in a
     * 0,0,1080,1920 tile. Otherwise the tile is simply the view size.
     */
    public PageTile getPageSize() {
        if (isReflowing()) {
            return new PageTile(this.viewWidth - (this.themePresenter.getFontSize() * 2), this.viewHeight - (this.themePresenter.getFontSize() * 2), 0, 0, this.viewWidth, this.viewHeight);
        }
        return new PageTile(this.viewWidth, this.viewHeight);
    }

    /**
     * A null model is ignored; a non-null one is handed to pushPageInView through host.runOnUi.
     */
    public void pushPageModel(final PageModel pageModel) {
        Timber.d("MRA-725 >>> pushPageModel: " + pageModel, new Object[0]);
        if (pageModel != null) {
            this.host.runOnUi(new Runnable() {
                @Override
                public void run() {
                    AbstractBookReader.this.pushPageInView(pageModel);
                }
            });
        }
    }

    /**
     * Resolves a page's tile in this order. A number outside the navigator's range, or a negative
     * one, gets a 1x1 tile. Missing size tables give the whole-view tile. A cached tile is reused.
     * Otherwise a tile is computed from the page's natural size, or from the default size if that
     * entry is null.
     */
    public PageTile getPageTile(int pageNumber) {
        CropTilePresenter sizer = this.pageSizer;
        boolean validPage = sizer.presenter.pageController.navigator.isInRange(pageNumber);
        boolean cacheable = true;
        PageTile pageTile;
        if (validPage && pageNumber >= 0) {
            if (sizer.naturalSizes != null && sizer.defaultSize != null) {
                pageTile = sizer.tiles.get(pageNumber);
                if (pageTile == null) {
                    PRectangle rectangle = sizer.naturalSizes[pageNumber];
                    if (rectangle == null) {
                        Timber.w("No natural size for " + pageNumber + ", using default one", new Object[0]);
                        rectangle = sizer.defaultSize;
                    }
                    boolean cropEnabled = sizer.cropEnabled;
                    PRectangle[] cropBoxes;
                    // A cropped tile is used only when cropping is on and this page has a crop
                    // box, and such tiles are always cached. With cropping on but no box, the tile
                    // is recomputed on every call.
                    if (cropEnabled && (cropBoxes = sizer.croppedSizes)[pageNumber] != null) {
                        AbstractBookReader presenter = sizer.presenter;
                        pageTile = NoteCodec.computePageTile(rectangle, presenter.viewWidth, presenter.viewHeight, cropBoxes[pageNumber]);
                    } else {
                        // Uncropped tiles are only cached when cropping is off
                        cacheable = !cropEnabled;
                        pageTile = sizer.computeTile(rectangle, sizer.cropRatio);
                    }
                    if (cacheable) {
                        sizer.tiles.put(pageNumber, pageTile);
                    }
                }
            } else {
                Timber.w("Missing page sizes" + pageNumber + "...", new Object[0]);
                pageTile = sizer.presenter.getPageSize();
            }
        } else {
            Timber.w("Trying to get a page tile for invalid page number " + pageNumber, new Object[0]);
            pageTile = new PageTile(1, 1);
        }
        return pageTile;
    }

    public ReaderActivityHost getReaderView() {
        return this.host;
    }

    public void pushCurrentPageModel() {
        pushPageModel(getCurrentPageModel());
    }

    /**
     * Null before an engine exists; otherwise the current page model's label, which is itself null
     * if that page is not cached.
     */
    public Object getCurrentLocation() {
        return this.bookReader == null ? null : getLocationString();
    }

    public void refreshPage() {
        reloadWithPanels(true);
    }

    /**
     * Order matters. Listeners are told the page is changing and an invalidation is queued, then
     * the background is applied, relativeIndex is synced from the engine, pending loading is
     * cancelled, and the page is rendered on the calling thread. Last come the change notification
     * and a UI invalidation carrying z.
     */
    public void reloadWithPanels(boolean z) {
        getFontNavigationState();
        this.themePresenter.applyBackground();
        updateViewportInfo();
        cancelPageLoading();
        renderPage();
        this.pageController.notifyPageChanged();
        this.host.runOnUi(new InvalidatePagesTask(this, z));
    }

    public SearchPresenter getSearchPresenter() {
        return this.searchPresenter;
    }

    /**
     * The engine is first moved back to the current inner page. The annotation controller then
     * reprocesses the cached model, and the same model is pushed to the view again.
     */
    public void refreshAnnotations() {
        PageModel pageModel = getCurrentPageModel();
        if (pageModel == null) {
            Timber.w("Can't refresh annotations, missing page model!", new Object[0]);
            return;
        }
        moveToInnerPage(this.pageController.innerPageIndex);
        this.pageNavigator.onPageLoaded(pageModel);
        pushPageModel(pageModel);
    }

    public StoredFileManager getAnnotationService() {
        return this.serviceProvider.getReadingProgress();
    }

    /**
     * relativeIndex follows the engine's current page, passed through BookNavigator.clamp with the
     * navigator's page count.
     */
    public final void updateViewportInfo() {
        BookNavigator navigator = this.pageController;
        navigator.relativeIndex = BookNavigator.clamp(navigator.bookReader.getCurrentPage(), navigator.pageCount);
    }

    public ThemeablePresenter getReaderSettings() {
        return this.themePresenter;
    }

    /**
     * Overwrites the annotation's start position with the current page's label; leaves it
     * untouched when no current page is cached.
     */
    public void fillLocation(Annotation annotation) {
        PageModel pageModel = getCurrentPageModel();
        if (pageModel != null) {
            Timber.Tree log = Timber.asTree();
            log.d("pageModel.getLocation(): " + pageModel.label, new Object[0]);
            log.d("position.getStartPosition(): " + annotation.startPosition);
            annotation.setStartPosition(pageModel.label);
        }
    }

    public TocPresenter<? extends TocEntry> getTocPresenter() {
        return this.tocPresenter;
    }

    /**
     * Used after layout changes. In isReflowMode the engine is re-seated on the inner page.
     * Otherwise the engine returns to the saved label, and the navigator then either jumps to the
     * inner page to reload (markAsDirty) or just drops pending loads. onPageChanged and a UI
     * invalidation always follow.
     */
    public void saveState(boolean markAsDirty) {
        this.highlightPresenter.clearSelection();
        onBeforeSave();
        if (isReflowMode()) {
            moveToInnerPage(this.pageController.innerPageIndex);
        } else {
            // The label is taken from the cached model before anything reloads, so the location
            // read here is the one from before the layout change.
            String locationString = getLocationString();
            if (locationString != null) {
                getBookReader().gotoLocation(locationString);
            }
            if (markAsDirty) {
                int viewPageIndex = this.pageController.innerPageIndex;
                PageNavigator loader = this.pageController.navigator;
                if (loader != null) {
                    loader.jumpTo(viewPageIndex);
                }
            } else {
                cancelPageLoading();
            }
        }
        onPageChanged();
        this.host.runOnUi(new InvalidatePagesTask3(this, markAsDirty));
    }

    /**
     * Returns the first element whose URL ends, ignoring case, with .png, .jpg, .jpeg or .gif and
     * whose bounds contain the touch point. Elements without a URL are skipped, and null is
     * returned when none matches.
     */
    public final DisplayElement findTouchedImage(List<DisplayElement> list, TouchInfo touchInfo) {
        int i = 0;
        // The same offset rule as performActionIfNeeded applies. For example, pageX 50 and pageY
        // 80 with style offsets 10 and 5 give the point (60, 85) in isReflowMode.
        int i2 = touchInfo.pageX + (isReflowMode() ? 0 : getReaderSettings().createStyle().x);
        int i3 = touchInfo.pageY;
        if (!isReflowMode()) {
            i = getReaderSettings().createStyle().y;
        }
        PPoint pPoint = new PPoint(i2, i3 + i);
        for (DisplayElement next : list) {
            if (next.url != null) {
                String lowerCase = next.url.toLowerCase();
                if (lowerCase.endsWith(".png") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".gif")) {
                    PRectangle pRectangle = next.bounds;
                    // A matching image element must carry bounds; requireNonNull throws otherwise.
                    Objects.requireNonNull(pRectangle);
                    if (pRectangle.contains(pPoint.pointX, pPoint.pointY)) {
                        return next;
                    }
                }
            }
        }
        return null;
    }

    public void renderPage() {
        renderInnerPage(true);
    }

    /**
     * Renders the engine's current page into a tile and, when z is true, pushes the resulting
     * model. The model is built and cached whenever the bitmap is valid, even when z is false. A
     * pending TOC update is started at the end, whether or not the render succeeded.
     */
    public final void renderInnerPage(boolean z) {
        Timber.Tree log = Timber.asTree();
        log.d("MRA-725 >>> renderInnerPage " + this.pageController.getPageIndex() + " vs " + getBookReader().getCurrentPage() + ", thread: " + Thread.currentThread().getName(), new Object[0]);
        synchronized (this.lock) {
            if (!this.renderingEnabled) {
                log.w("MRA-725 >>> renderInnerPage RENDERING IS DISABLED !");
                return;
            }
        }
        this.pageSizer.loadTiles();
        configureReader();
        // isReflowMode uses the page's own (possibly cropped) tile; in other modes the tile is the
        // view-sized one from getPageSize.
        PageTile pageTile = isReflowMode() ? getPageTile(getInnerPageIndex()) : getPageSize();
        Bitmap renderTile = renderTile(pageTile);
        if (getReaderView().getReaderView() instanceof CurlPageView) {
            // For example, an overlay 200 pixels wide gives half = 100. Normally it is drawn from
            // -100, so its right half covers the left edge. On an odd page of a spread it starts
            // at canvas width minus 100, so its left half covers the right edge.
            boolean z2 = this.twoPageSpread && this.pageController.getPageIndex() % 2 != 0;
            Canvas canvas = new Canvas(renderTile);
            int width = this.overlayImage.getWidth() / 2;
            Rect rect = new Rect(0, 0, this.overlayImage.getWidth(), this.overlayImage.getHeight());
            int width2 = z2 ? canvas.getWidth() - width : -width;
            AppUtils.Helpers.drawBitmapSafely(canvas, this.overlayImage, rect, new Rect(width2, 0, rect.width() + width2, canvas.getHeight()), this.overlayPaint);
        }
        log.d("MRA-725 >>> renderInnerPage innerPageIndex: " + this.pageController.getPageIndex());
        if (isImageValid(renderTile)) {
            log.d("MRA-725 >>> renderInnerPage currentPageImage is VALID, creating PageModel for " + this.pageController.getPageIndex());
            PageModel createPageModel = createPageModel(renderTile, pageTile);
            if (z) {
                pushPageModel(createPageModel);
            }
        } else {
            log.d("MRA-725 >>> renderInnerPage currentPageImage is not valid, doing NOTHING!");
        }
        if (this.tocUpdatePending) {
            TocPresenter<? extends TocEntry> toc = this.tocPresenter;
            List<? extends TocEntry> items = toc.getTocTable();
            // Page numbers are computed only when the TOC needs them and has entries. The
            // flattened list and index 0 are reset before the PrecomputeTask is queued.
            if (toc.needsPageNumbers() && !items.isEmpty()) {
                toc.items = toc.flatten(toc.getTocTable());
                toc.precomputeIndex = 0;
                Runnable task = toc.new PrecomputeTask();
                toc.presenter.postBackgroundTask("TocItemPageNumberTask", task);
            }
            // The flag is cleared even when no computation was started.
            this.tocUpdatePending = false;
        }
    }

    public BookReaderHolder getDisplayView() {
        return this.readerView;
    }

    /**
     * While a page is loading, this method stores itself as the navigator's pending action, and
     * pushPageInView calls it again once loading ends. Only one pending action is kept. A null
     * label means nothing is posted.
     */
    public void gotoLocation() {
        if (this.pageController.loading) {
            this.pageController.pendingRunnable = this::gotoLocation;
        } else {
            String locationString = getLocationString();
            if (locationString != null) {
                postBackgroundTask("GotoLocationTask", new PanelVisibilityTask(this, locationString, true));
            }
        }
    }

    /**
     * Resets the navigator's loading state; does nothing before a navigator exists.
     */
    public final void cancelPageLoading() {
        PageNavigator pageNavigator2 = this.pageController.navigator;
        if (pageNavigator2 != null) {
            pageNavigator2.reset();
        }
    }

    /**
     * History callback: the stored string is treated as a location and applied on the reader
     * thread.
     */
    public void gotoState(String str) {
        postBackgroundTask("GotoLocationTask", new PanelVisibilityTask(this, str, true));
    }

    /**
     * Writes the reading state at most once until stateSaved is cleared. The engine's resolved
     * annotation gets the current label, the display options, the document id, the ids of group
     * members, the crop settings, the reflow flag and a modified date. The book record then gets
     * last access, current page and page count, and the library is flagged for refresh.
     */
    public void saveStateIfNeededFromAsync() {
        if (this.stateSaveEnabled && !this.stateSaved) {
            BookReader reader = getBookReader();
            Annotation annotation;
            if (reader != null) {
                annotation = reader.resolveAnnotation(this.pageController.selectedAnnotation);
                fillLocation(annotation);
                annotation.source = reader.displayOptions;
                // The book's documentId is stored in the annotation's pageIndex field.
                annotation.pageIndex = this.bookInfos.documentId;
            } else {
                annotation = null;
            }
            Timber.d("saveStateIfNeededFromAsync: " + annotation, new Object[0]);
            if (annotation != null) {
                DisplayOptions options = annotation.source;
                GroupAnnotationsPresenter members = this.memberProvider;
                Objects.requireNonNull(members);
                // A set, so a member listed twice is stored once; null members are skipped.
                HashSet<Integer> memberIds = new HashSet<>();
                for (GroupMember member : members.getMembers()) {
                    if (member != null) {
                        memberIds.add(member.getUuid());
                    }
                }
                options.setSharingUserIdList(memberIds);
                CropTilePresenter sizer = this.pageSizer;
                options.autoCrop = sizer.cropEnabled;
                RectF cropRect = sizer.cropRatio;
                float left = cropRect.left;
                float top = cropRect.top;
                float right = cropRect.right;
                float bottom = cropRect.bottom;
                // The same crop ratio is written as one Area instance shared by the odd and even
                // pages.
                options.oddCropArea = options.evenCropArea = new Area(left, top, right, bottom);
                options.reflow = this.reflowActive;
                annotation.modified = new Date();
                BookariApplication.instance.getAnnotationService().saveDocument(annotation);
            }
            this.bookInfos.setLastAccess(new Date());
            BookInfos infos = this.bookInfos;
            infos.currentPage = this.pageController.relativeIndex;
            infos.pageCount = getBookReader().getTotalPages();
            BookariApplication application = BookariApplication.instance;
            application.getBookSynchronizer().saveDocument(this.bookInfos);
            LibraryActivity.notifyMustRefresh();
            this.stateSaved = true;
        }
    }

    /**
     * Key choice: RMSDK while reflowing uses readerReflowFontSize. RMSDK on a non-reflowable book
     * uses readerEpubFontSize. RMSDK on a reflowable book that is not reflowing saves nothing.
     * Every other engine uses readerEpub3FontSize.
     */
    public void saveFontSize(int i) {
        if (isRmsdkReader()) {
            if (isReflowing()) {
                this.readerPreferences.preferences.edit().putInt("readerReflowFontSize", i).apply();
            } else if (!this.reflowable) {
                this.readerPreferences.preferences.edit().putInt("readerEpubFontSize", i).apply();
            }
        } else {
            this.readerPreferences.preferences.edit().putInt("readerEpub3FontSize", i).apply();
        }
    }

    /**
     * Any size below minFontSize, 0 included, is replaced by getDefaultFontSize before being
     * passed to the engine.
     */
    public void applyFontSize(int i) {
        this.fontSize = i < this.minFontSize ? getDefaultFontSize() : i;
        getBookReader().setFontSize(this.fontSize, 1);
    }

    /**
     * Page 0 becomes 1 and numbers past the end are capped. For example, 250 with 200 pages
     * becomes 200. The jump itself runs as a GoToPageTask on the reader thread.
     */
    public void gotoPage(int pageNumber) {
        BookNavigator navigator = this.pageController;
        Objects.requireNonNull(navigator);
        Timber.d("gotoPage: " + pageNumber, new Object[0]);
        if (pageNumber == 0) {
            pageNumber = 1;
        } else {
            int pageCount = navigator.pageCount;
            if (pageNumber > pageCount) {
                pageNumber = pageCount;
            }
        }
        navigator.presenter.onLayoutChanging();
        navigator.presenter.postBackgroundTask("GotoPageTask, pageNumber: " + pageNumber, new GoToPageTask(navigator, pageNumber));
    }

    /**
     * The requested size is clamped to minFontSize..maxFontSize. The call does nothing if the
     * result equals the current size or a change is still running. Otherwise the size is saved at
     * once, and the reader thread applies it and re-lays-out the book.
     */
    public final void changeFontSize(int newFontSize) {
        final int clamped = AppUtils.Helpers.clampInt(newFontSize, this.minFontSize, this.maxFontSize);
        if (clamped == this.fontSize) {
            return;
        }
        if (this.fontChangeInProgress) {
            return;
        }
        this.fontChangeInProgress = true;
        onLayoutChanging();
        // The clamped value is saved to preferences and passed to applyFontSize.
        saveFontSize(clamped);
        postBackgroundTask("AddFontTask", new Runnable() {
            @Override
            public void run() {
                // On the reader thread: the engine hook is enabled, the UI task is posted, the
                // size is applied, then saveState(true) reloads at the same location. Only after
                // all that is the in-progress flag cleared.
                AbstractBookReader.this.setFontChangeEnabled(true);
                AbstractBookReader.this.host.runOnUi(new FontChangeTask(AbstractBookReader.this));
                AbstractBookReader.this.applyFontSize(clamped);
                AbstractBookReader.this.saveState(true);
                AbstractBookReader.this.fontChangeInProgress = false;
            }
        });
    }

    /**
     * An unset size (0) is first turned into the stored default, because 0 is below the minimum.
     * Then one step is subtracted. For example, with threshold 12 and steps 1 and 2, 10 becomes 9
     * and 20 becomes 18; changeFontSize clamps the result.
     */
    public void decreaseFontSize() {
        int size = this.fontSize;
        if (size == 0) {
            applyFontSize(size);
        }
        int current = this.fontSize;
        if (current <= this.minFontSize) {
            return;
        }
        changeFontSize(current - (current < this.fontSizeStep ? this.fontSizeStepSmall : this.fontSizeStepLarge));
    }

    public boolean isPageLoaded(int i) {
        return this.pageController.navigator.isInRange(i);
    }

    /**
     * Every render is set to one column at the current view size; the third argument is passed
     * through as given.
     */
    public final void configureReader() {
        BookReader reader = getBookReader();
        reader.setColumnCount(1);
        reader.setDisplayAttributes(this.viewWidth, this.viewHeight, 32);
    }

    /**
     * The same listener is never added twice.
     */
    public void addPageNodeListener(PageRenderListener pageRenderListener) {
        if (!this.pageController.pageListeners.contains(pageRenderListener)) {
            this.pageController.pageListeners.add(pageRenderListener);
        }
    }

    /**
     * Reuses the application's cached engine when it holds the same book with the same SDK, and
     * takes its open mode. Otherwise it creates an engine (CLOSED if none is available), sets the
     * credentials, prepares DRM, opens the file, and fills missing book data. A COMPLETE open
     * finishes with the theme compatibility check, and the mode is stored in openMode.
     */
    public BookReader.OpenMode openBookReader(BookInfos bookInfos2, String str, String str2) {
        Timber.Tree log = Timber.asTree();
        log.d("initBookReader, opening from annotation: " + this.host.isMenuVisible(), new Object[0]);
        boolean licenseFailed = false;
        // Night mode is a static flag and is switched off on every open.
        ThemeablePresenter.nightModeOn = false;
        BookReaderState bookReaderState = BookariApplication.instance.cacheManager;
        BookReader.OpenMode openMode2;
        if (bookReaderState == null || !bookReaderState.book.equals(bookInfos2) || bookReaderState.bookReader.getReaderSdk() != this.readerSDK) {
            log.d("initBookReader, isOpeningNewBook = true");
            BookReader reader = EbookEngineProvider.getInstance().createReaderForSdk(this.readerSDK);
            this.bookReader = reader;
            if (reader == null) {
                return BookReader.OpenMode.CLOSED;
            }
            if (str != null) {
                reader.setLogin(str);
            }
            if (str2 != null) {
                this.bookReader.setPassword(str2);
            }
            // The password is only logged as asterisks, or as null when absent.
            log.d("credentials: " + str + ", " + (str2 == null ? null : "******"), new Object[0]);
            log.d("bookReader: " + this.bookReader);
            this.drmSystem = this.serviceProvider.getSyncClient().drmSystemFor(bookInfos2.getDrm());
            log.d("checkBookDrmIfNeeded: " + bookInfos2.getDrm() + ", " + this.drmSystem);
            // For URMS, an error from license evaluation aborts with FAILED before the file is
            // opened; licenseStatus keeps the error for later reporting.
            if (bookInfos2.getDrm() == DRM.URMS) {
                UrmsDrmSystem urmsDrmSystem = (UrmsDrmSystem) this.drmSystem;
                Objects.requireNonNull(urmsDrmSystem);
                this.licenseStatus = urmsDrmSystem.evaluateLicense(bookInfos2, bookInfos2.getDrmInfo());
                log.d("initBookReader: EvaluateLicenseTask --> type: " + this.licenseStatus.getErrorType() + ", code: " + this.licenseStatus.getErrorCode());
                if (this.licenseStatus.isError()) {
                    log.d("initBookReader: URMS licence evaluation FAILED");
                    licenseFailed = true;
                }
            } else if (bookInfos2.getDrm() == DRM.LCP) {
                LcpDrmSystem lcpDrmSystem2 = (LcpDrmSystem) this.drmSystem;
                ReaderActivity activity = ((app.reader.chrome.ReaderChromeBase) this.host.getFindController()).activity;
                ApplyBookInfosTask applyBookInfosTask = new ApplyBookInfosTask(this, bookInfos2);
                PendingRunTask pendingRunTask = new PendingRunTask(this);
                Objects.requireNonNull(lcpDrmSystem2);
                log.d("initDrmSystemBeforeOpenDocumentInReader, activity: " + activity);
                lcpDrmSystem2.setCredentialHandler(new LcpCredentialHandler(lcpDrmSystem2, bookInfos2.getFile(), activity, applyBookInfosTask, pendingRunTask));
                LcpLicenseState state = lcpDrmSystem2.getOrCreateState(bookInfos2.getFile());
                lcpDrmSystem2.setStatusDocumentHandler(new LcpStatusDocumentHandler(lcpDrmSystem2, bookInfos2.getFile(), state, lcpDrmSystem2.application, activity, LcpStatusDocumentAction.OPEN_BOOK, applyBookInfosTask));
            }
            if (licenseFailed) {
                return BookReader.OpenMode.FAILED;
            }
            // With the READIUM engine, a PDF is opened from the file returned by findCoverFile
            // instead of the book's own path.
            if (this.readerSDK == ReaderSDK.READIUM && bookInfos2.getFileFormat().isPdf()) {
                MnoLifecycleActivity mnoLifecycleActivity = (MnoLifecycleActivity) getActivity();
                Objects.requireNonNull(mnoLifecycleActivity);
                File file = AppUtils.Helpers.findCoverFile(bookInfos2, mnoLifecycleActivity);
                openMode2 = this.bookReader.tryOpen(file.getAbsolutePath(), BookReader.OpenMode.COMPLETE);
            } else {
                openMode2 = this.bookReader.tryOpen(bookInfos2.getAbsolutePath2(), BookReader.OpenMode.COMPLETE);
            }
            // Books without data get it from the engine and are saved; a missing format is filled
            // with the engine's ISBN and saved the same way.
            if (bookInfos2.getData() == null) {
                this.bookReader.fillBookInfos(bookInfos2);
                getLibraryContext().saveDocument(bookInfos2);
            }
            if (bookInfos2.format == null) {
                bookInfos2.format = this.bookReader.getIsbn();
                getLibraryContext().saveDocument(bookInfos2);
            }
        } else {
            openMode2 = (this.bookReader = bookReaderState.bookReader).getOpenMode();
        }
        if (openMode2 == BookReader.OpenMode.COMPLETE) {
            ThemeBuilder builder = CssPreferenceManager.getInstance().buildTheme(getReaderSettings());
            getReaderSettings().isCompatible(this.bookReader, builder);
        }
        this.openMode = openMode2;
        return openMode2;
    }

    /**
     * Queued at priority 20. If the queue no longer accepts tasks, the action is dropped, though
     * the task object is still returned.
     */
    public PrioritizedTask postDeferredTask(String str, Runnable runnable) {
        PrioritizedTask task = new RunnableAction(runnable, str);
        ReaderThread queue = this.taskQueue;
        if (queue.acceptingTasks) {
            task.priority = 20;
            ((ReaderThread.TaskQueue<PrioritizedTask>) queue.taskQueue).queue.add(task);
        }
        return task;
    }

    /**
     * Sizes are raw values, or are converted with AndroidUtils.dpToPx for reflowable books. Where
     * that conversion doubles values, they become min 12, max 108, threshold 24 and steps 4 and 2.
     * Call this before any font change, because the limits start at 0.
     */
    public void loadFontSizes() {
        this.minFontSize = scaleFontSize(6);
        this.maxFontSize = scaleFontSize(54);
        this.fontSizeStep = scaleFontSize(12);
        this.fontSizeStepLarge = scaleFontSize(2);
        this.fontSizeStepSmall = scaleFontSize(1);
    }

    /**
     * Adds a page-number view listener once; duplicates are ignored.
     */
    public void addPageNumberListener(ReaderViewListener readerViewListener) {
        if (!this.pageController.navigatorViews.contains(readerViewListener)) {
            this.pageController.navigatorViews.add(readerViewListener);
        }
    }

    /**
     * The navigator and innerPageIndex change on the calling thread. The engine, the range,
     * relativeIndex and the listeners follow on the reader thread; listeners are told only if the
     * page is cached.
     */
    public void applyPage(final int i) {
        Timber.d("MRA-836 >>> apply page, relativeIndex: " + i, new Object[0]);
        this.pageController.navigator.jumpTo(i);
        this.pageController.innerPageIndex = i;
        postBackgroundTask("MRA-836 >>> ApplyPage, relativeIndex: " + i, new Runnable() {
            @Override
            public void run() {
                AbstractBookReader.this.ensureCurrentPageAsync();
                AbstractBookReader.this.pageController.navigator.updateRange();
                AbstractBookReader.this.updateViewportInfo();
                AbstractBookReader abstractBookReader = AbstractBookReader.this;
                BookNavigator navigator = abstractBookReader.pageController;
                PageModel pageModel = abstractBookReader.getCurrentPageModel();
                navigator.notifyPageChanged();
                if (pageModel != null) {
                    navigator.presenter.host.runOnUi(new PageListenersNotifier(navigator, pageModel));
                }
            }
        });
    }

    /**
     * Tells the subclass the page is changing and posts a UI invalidation for the navigator's
     * current page; nothing is returned.
     */
    public void getFontNavigationState() {
        onPageChanging();
        int currentPage = this.pageController.navigator.getCurrentPage();
        this.host.runOnUi(new InvalidatePagesTask2(this, currentPage));
    }

    /**
     * On the reader thread: the new reflow flag is stored in the presenter and the engine's
     * display options, and the saved flag is cleared. Then the reader restarts. Turning reflow on
     * under PDFIUM switches to READIUM, and turning it off under READIUM for a PDF switches back
     * to PDFIUM. Any other case passes UNKNOWN.
     */
    public final void reflow(final boolean z) {
        postBackgroundTask("ReflowTask, reflow: " + z, new Runnable() {
            @Override
            public void run() {
                AbstractBookReader abstractBookReader = AbstractBookReader.this;
                abstractBookReader.reflowActive = z;
                DisplayOptions options = abstractBookReader.getBookReader().displayOptions;
                boolean active = AbstractBookReader.this.reflowActive;
                options.reflow = active;
                AbstractBookReader.this.stateSaved = false;
                ReaderSDK readerSdkToUse = ReaderSDK.UNKNOWN;
                if (active && AbstractBookReader.this.readerSDK == ReaderSDK.PDFIUM) {
                    readerSdkToUse = ReaderSDK.READIUM;
                } else if (!active && AbstractBookReader.this.readerSDK == ReaderSDK.READIUM && AbstractBookReader.this.bookInfos.getFileFormat().isPdf()) {
                    readerSdkToUse = ReaderSDK.PDFIUM;
                }
                AbstractBookReader.this.renderer.restartInternal(readerSdkToUse, null, true);
            }
        });
    }

    public boolean isRmsdkReader() {
        BookReader bookReader2 = this.bookReader;
        return bookReader2 != null && bookReader2.getReaderSdk() == ReaderSDK.RMSDK;
    }

    /**
     * True only for a reflowable book that is not reflowing; isReflowing is the case where both
     * flags are set.
     */
    public boolean isReflowMode() {
        return this.reflowable && !this.reflowActive;
    }

    /**
     * Looks for an image under the touch and, if found, builds the overlay title and prepares the
     * image. For example, a book "Book" on relative page 12, second of three elements, URL
     * img/a.png, gives "Book - p.12 - 2.png". A page with a single element gives "Book -
     * p.12.png".
     */
    public final void zoomToTouchedImage(TouchInfo touchInfo) {
        PageModel pageModel = touchInfo.pageModel;
        Timber.d("checkForTouchedImageAndZoomIfFoundOne, pageModel: " + pageModel, new Object[0]);
        List<DisplayElement> displayElements = pageModel.getDisplayElements();
        DisplayElement findTouchedImage = findTouchedImage(displayElements, touchInfo);
        if (findTouchedImage == null) {
            return;
        }
        String str2 = findTouchedImage.url;
        // The number counts all display elements, images or not, from 1.
        String str3 = displayElements.size() == 1 ? "" : " - " + (displayElements.indexOf(findTouchedImage) + 1);
        String title = this.bookInfos.title + " - p." + this.pageController.relativeIndex + str3 + "." + org.apache.commons.io.FilenameUtils.getExtension(str2);
        FutureTask futureTask = new FutureTask<>(new LoadImageOverlayTask(this, str2, title, findTouchedImage));
        // The future is published before the UI callback is posted and is then run on this thread,
        // so the overlay can wait on its result.
        ImageOverlayActivity.pendingImage = futureTask;
        this.host.runOnUi(new BooleanCallback(this, str2));
        futureTask.run();
    }

    /**
     * Holding the cache's monitor, each cached bitmap is recycled and detached from its model, and
     * the cache is emptied. Models still referenced elsewhere keep a null image.
     */
    public void recycleBitmaps() {
        PageModelSparseList pageModelSparseList = this.pageModelCache;
        synchronized (pageModelSparseList) {
            for (int i = 0; i < pageModelSparseList.pageModels.size(); i++) {
                PageModel valueAt = pageModelSparseList.pageModels.valueAt(i);
                if (!(valueAt == null || valueAt.image == null)) {
                    valueAt.image.recycle();
                    valueAt.image = null;
                }
            }
            pageModelSparseList.pageModels.clear();
        }
    }

    public boolean isPdfiumReader() {
        BookReader bookReader2 = this.bookReader;
        return bookReader2 != null && bookReader2.getReaderSdk() == ReaderSDK.PDFIUM;
    }

    /**
     * The host is told first. Clearing the application's cached reader state makes the next
     * openBookReader create a new engine. Then any engine present stops rendering and is closed.
     */
    public final void closeReader() {
        this.host.onClose();
        BookariApplication.instance.cacheManager = null;
        BookReader bookReader2 = getBookReader();
        if (bookReader2 != null) {
            bookReader2.stopRendering();
            bookReader2.close();
        }
    }

    public boolean isReflowing() {
        return this.reflowable && this.reflowActive;
    }

    /**
     * Returns null unless an engine is open in COMPLETE mode. On the reader thread the annotation
     * is resolved directly. From any other thread the work is posted and the caller waits up to
     * ten seconds. The resolved value, or null after a timeout, also replaces the navigator's
     * selected annotation.
     */
    public Annotation getCurrentAnnotation() {
        final BookReader bookReader2 = getBookReader();
        if (bookReader2 != null && this.openMode == BookReader.OpenMode.COMPLETE) {
            if (Thread.currentThread().getName().equals(ReaderThread.getCurrentThreadName())) {
                // Like the posted path below, this direct path uses usesRmsdk, which also covers
                // PDFIUM.
                if (usesRmsdk(this)) {
                    moveToPageModel(getCurrentPageModel());
                }
                Annotation annotation = bookReader2.resolveAnnotation(this.pageController.selectedAnnotation);
                this.pageController.selectedAnnotation = annotation;
                return annotation;
            }
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final AtomicReference atomicReference = new AtomicReference<>();
            postBackgroundTask("CurrentState", new Runnable() {
                @Override
                public void run() {
                    if (AbstractBookReader.usesRmsdk(AbstractBookReader.this)) {
                        AbstractBookReader abstractBookReader = AbstractBookReader.this;
                        abstractBookReader.moveToPageModel(abstractBookReader.getCurrentPageModel());
                    }
                    BookReader bookReader = bookReader2;
                    atomicReference.set(bookReader == null ? null : bookReader.resolveAnnotation(AbstractBookReader.this.pageController.selectedAnnotation));
                    countDownLatch.countDown();
                }
            });
            try {
                countDownLatch.await(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Timber.e(e);
            }
            this.pageController.selectedAnnotation = (Annotation) atomicReference.get();
            return (Annotation) atomicReference.get();
        }
        Timber.d("getCurrentState return null", new Object[0]);
        return null;
    }

    public PageModel createPageModel(Bitmap image, PageTile pageTile) {
        return buildPageModel(image, pageTile, true);
    }

    public boolean hasTouchedPage(TouchInfo touchInfo) {
        return touchInfo != null && touchInfo.pageModel != null;
    }

    /**
     * Builds the model for the engine's current state at the inner page index. pageNumber holds
     * the engine's page, scale holds the total page count, and label holds the location. The TOC
     * entry, tile and document errors are attached, and the annotation controller processes the
     * model before it is optionally cached. The navigator range is updated in every case.
     */
    public PageModel buildPageModel(Bitmap image, PageTile pageTile, boolean addToPageModels) {
        int innerPageIndex = getInnerPageIndex();
        PageModel pageModel = new PageModel(image, innerPageIndex);
        BookReader reader = getBookReader();
        double position = reader.getCurrentPage();
        int pageCount = reader.getTotalPages();
        pageModel.pageNumber = position;
        pageModel.scale = pageCount;
        pageModel.label = reader.getCurrentLocation();
        pageModel.pageText = this.tocPresenter.getTocItemForPage(pageModel);
        pageModel.pageMetadata = pageTile;
        List<RmsdkErrorType> errors = reader.getDocumentErrorTypes();
        List<String> warnings = reader.getDocumentErrors();
        pageModel.errors = errors;
        pageModel.notes = warnings;
        this.pageNavigator.onPageLoaded(pageModel);
        if (addToPageModels) {
            this.pageModelCache.putPage(pageModel.internalPageNumber, pageModel);
        }
        this.pageController.navigator.updateRange();
        return pageModel;
    }

    /** True once the reader screen is going away: the open task then stops and UI tasks run at once. */
    public boolean isReaderVisible() {
        return this.host.getChrome().activity.isFinishing();
    }

    /**
     * Adds one step to the current size. Unlike decrease, an unset size is not replaced first. For
     * example, 0 plus a small step of 1 gives 1, which changeFontSize clamps up to minFontSize.
     */
    public void increaseFontSize() {
        int size = this.fontSize;
        if (size >= this.maxFontSize) {
            return;
        }
        changeFontSize(size + (size < this.fontSizeStep ? this.fontSizeStepSmall : this.fontSizeStepLarge));
    }

    public boolean onClick(View view) {
        // While the selection waits for a next tap or long press, every click is consumed and
        // ignored.
        if (getHighlightPresenter().getSelectionState() == TouchDispatcher.State.WaitForNextOrLongPress) {
            return true;
        }
        if (view.getId() == com.ixrovel.assimil.zh_cn.fr.chinois.R.id.bookreader_previous) {
            NavigationHistory history = this.pageController.navigationHistory;
            synchronized (history) {
                // Steps the history back and applies the returned state; at the start, nothing
                // happens but the click is still consumed.
                String previous = history.gotoPrevious();
                if (previous != null) {
                    history.setState(previous);
                }
            }
            return true;
        }
        if (view.getId() == com.ixrovel.assimil.zh_cn.fr.chinois.R.id.bookreader_next) {
            NavigationHistory history = this.pageController.navigationHistory;
            synchronized (history) {
                // Moves forward: the current entry keeps its target but records the present
                // location, the position advances, and the target is applied. For example, with
                // [(A,B),(C,D)] at position 0, entry 0 becomes (current, B), the position becomes
                // 1, and the reader goes to B.
                if (history.position >= history.history.size()) {
                    Timber.w("Invalid call to gotoNext", new Object[0]);
                } else {
                    Pair pair = history.history.get(history.position);
                    // Remember where we are before moving forward
                    Pair updated = new Pair<>(((AbstractBookReader) history.stateHandler).getCurrentLocation(), pair.second);
                    history.history.set(history.position, updated);
                    history.position++;
                    history.notifyStateChanged();
                    history.setState((String) updated.second);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reflowable books read readerReflowFontSize, whatever the engine, with a default of 14 dp.
     * Other books read the RMSDK or the other-engine key, with the subclass default.
     */
    public final int getDefaultFontSize() {
        if (this.reflowable) {
            MnoLifecycleActivity mnoLifecycleActivity = (MnoLifecycleActivity) getActivity();
            Objects.requireNonNull(mnoLifecycleActivity);
            int defaultSize = AndroidUtils.dpToPx(mnoLifecycleActivity, 14);
            return this.readerPreferences.preferences.getInt("readerReflowFontSize", defaultSize);
        }
        int defaultSize = getDefaultFontSizeValue();
        return isRmsdkReader() ? this.readerPreferences.preferences.getInt("readerEpubFontSize", defaultSize) : this.readerPreferences.preferences.getInt("readerEpub3FontSize", defaultSize);
    }

    public void moveToPageModel(PageModel pageModel) {
        if (pageModel != null) {
            moveToInnerPage(pageModel.internalPageNumber);
        }
    }

    public void ensureCurrentPageAsync() {
        Timber.d("MRA-836 >>> ensureCurrentPageFromAsync, viewPageIndex: " + this.pageController.innerPageIndex, new Object[0]);
        moveToInnerPage(this.pageController.innerPageIndex);
    }

    public void selectPage(int pageNumber) {
        PageNavigator loader = this.pageController.navigator;
        if (loader != null) {
            loader.goToPage(pageNumber);
        }
    }

    /**
     * Same effect as selectPage: asks the navigator to go to the index, and does nothing before a
     * navigator exists.
     */
    public void moveToInnerPage(int newIndex) {
        Timber.d("moveToInnerPageFromAsync: " + newIndex, new Object[0]);
        PageNavigator loader = this.pageController.navigator;
        if (loader != null) {
            loader.goToPage(newIndex);
        }
    }

    /**
     * Queued at priority 0. Like the other post methods, it drops the action when the queue is
     * closed; it has no inline fallback.
     */
    public PrioritizedTask postImmediateTask(String str, Runnable runnable) {
        PrioritizedTask task = new RunnableAction(runnable, str);
        ReaderThread queue = this.taskQueue;
        if (queue.acceptingTasks) {
            task.priority = 0;
            ((ReaderThread.TaskQueue<PrioritizedTask>) queue.taskQueue).queue.add(task);
        }
        return task;
    }

    public final int scaleFontSize(int i) {
        if (this.reflowable) {
            MnoLifecycleActivity mnoLifecycleActivity = (MnoLifecycleActivity) getActivity();
            Objects.requireNonNull(mnoLifecycleActivity);
            i = AndroidUtils.dpToPx(mnoLifecycleActivity, i);
        }
        return i;
    }

    /**
     * Queued at priority 10. When the queue exists but no longer accepts tasks, the action is
     * dropped.
     */
    public PrioritizedTask postBackgroundTask(String str, Runnable runnable) {
        RunnableAction task = new RunnableAction(runnable, str);
        ReaderThread queue = this.taskQueue;
        if (queue == null) {
            // No reader thread yet: run in place
            Runnable action = task.getAction();
            if (action != null) {
                action.run();
            }
        } else if (queue.acceptingTasks) {
            task.priority = 10;
            ((ReaderThread.TaskQueue<PrioritizedTask>) queue.taskQueue).queue.add(task);
        }
        return task;
    }

    public AnnotationController getPageNavigator() {
        return this.pageNavigator;
    }

    /**
     * Runs as an immediate task. The engine uses 1-based page numbers, so index 0 becomes page 1.
     * The block rectangle at (x, y) is handed to host.runOnUi, which delivers it to the callback.
     */
    public void getBlockDimensions(final int pageIndex, final PageTile pageTile, final int x, final int y, final Callback<PRectangle> callback) {
        postImmediateTask("BlockDimensionsTask", new Runnable() {
            @Override
            public void run() {
                BookReader reader = AbstractBookReader.this.getBookReader();
                reader.gotoPage(pageIndex + 1);
                Timber.d("Get block dimensions for " + String.valueOf(pageTile), new Object[0]);
                PRectangle rectangle = reader.getBlockDimensions(pageTile, x, y);
                AbstractBookReader.this.host.runOnUi(new BlockDimensionsResultTask(rectangle, callback));
            }
        });
    }

    /**
     * For RMSDK, a call from outside the reader thread is only logged; the engine is still
     * returned.
     */
    public BookReader getBookReader() {
        String name = Thread.currentThread().getName();
        if (this.readerSDK == ReaderSDK.RMSDK && !name.equals(ReaderThread.getCurrentThreadName())) {
            Timber.d("WARNING, getBookReader(), not called from BookReaderThread: " + name, new Object[0]);
        }
        return this.bookReader;
    }

    public BookReader getBookReader2() {
        return getBookReader();
    }

    /** The library's book store (reading state, display options) the presenter saves into. */
    public app.annotation.BookSynchronizer getLibraryContext() {
        return com.ixrovel.android.library.BookariApplication.instance.getBookSynchronizer();
    }

    public app.annotation.BookSynchronizer getDocumentApi() {
        return getLibraryContext();
    }

    /**
     * Saves the current location into the history so a later restore can return to it, and shows
     * the popup. It then marks the navigator as loading, which makes gotoLocation defer, and
     * notifies and invalidates before the layout-change hook.
     */
    public void resetPageState() {
        BookNavigator navigator = this.pageController;
        navigator.navigationHistory.saveState();
        navigator.presenter.host.runOnUi(new ShowPopupTask(navigator));
        navigator.loading = true;
        getFontNavigationState();
        onLayoutChanging();
    }

    /**
     * The current page's label, or null when that page is not cached.
     */
    public final String getLocationString() {
        PageModel currentPageModel = getCurrentPageModel();
        if (currentPageModel == null) {
            return null;
        }
        return currentPageModel.label;
    }

    public PageModel getCurrentPageModel() {
        return this.pageModelCache.getPage(this.pageController.innerPageIndex);
    }

    /**
     * Only acts once state saving is enabled and an engine exists. Tiles are cleared both before
     * posting and again on the reader thread, so tiles computed in between for the old size are
     * dropped too. Then the font is reapplied, the page state reset, and the page reloaded without
     * a navigator jump.
     */
    public void onSizeChanged() {
        Timber.Tree log = Timber.asTree();
        log.d("MRA-789 >>> onSizeChanged", new Object[0]);
        if (this.stateSaveEnabled && getBookReader() != null) {
            onLayoutChanging();
            this.pageSizer.tiles.clear();
            postBackgroundTask("OnSizeChangedTask", new Runnable() {
                @Override
                public void run() {
                    AbstractBookReader abstractBookReader = AbstractBookReader.this;
                    abstractBookReader.applyFontSize(abstractBookReader.fontSize);
                    AbstractBookReader.this.pageSizer.tiles.clear();
                    AbstractBookReader.this.resetPageState();
                    AbstractBookReader.this.saveState(false);
                }
            });
            return;
        }
        log.d("onSizeChanged aborted: no BookReader or presenter not initialized");
    }

    public abstract void onPageAttached();

    public abstract PageModel createPageModelAt(int i);

    public abstract void onPageDetached();

    public abstract Bitmap getElementImage(DisplayElement displayElement);

    /**
     * The base finds no links, so performActionIfNeeded goes straight to the engine's own action
     * handling unless a subclass overrides this.
     */
    public LinkInfo getTouchedLinkInfo(TouchInfo touchInfo) {
        return null;
    }

    /**
     * Produces the bitmap for one tile; renderInnerPage checks it with isImageValid before
     * building a model.
     */
    public abstract Bitmap renderTile(PageTile pageTile);

    public void onPageReset() {}

    /**
     * Called on the reader thread by performActionIfNeeded, with true, after the link selection
     * has been posted.
     */
    public abstract void gotoLinkTarget(String str, boolean z);

    public void onPageUnloaded() {}

    public abstract boolean isPageVisible();

    public void resetUI() {}

    /**
     * Called with true at the start of every background font change.
     */
    public void setFontChangeEnabled(boolean enabled) {}

    public abstract boolean useNightMode();

    public void onBeforeSave() {}

    /** Called before the pages are laid out again (crop change); engines stop their renders here. */
    public void onBeforeReload() {}

    /**
     * Called before font changes, page jumps, size changes and page-state resets.
     */
    public void onLayoutChanging() {}

    public abstract boolean isPageReady(PageModel pageModel);

    /**
     * A false result makes renderInnerPage skip model creation and pushing for that render.
     */
    public abstract boolean isImageValid(Bitmap bitmap);

    public abstract int getDefaultFontSizeValue();

    public abstract void showTouchFeedback(TouchInfo touchInfo, Runnable runnable);

    public abstract void onPageSelected();

    public abstract void onPageDeselected();

    /**
     * Called by getFontNavigationState, before the UI invalidation is posted.
     */
    public abstract void onPageChanging();

    public void onPageLayoutChanged() {}

    /**
     * Called at the end of saveState, after the engine has been repositioned.
     */
    public abstract void onPageChanged();

    /**
     * Result callback for getBlockDimensions; the value arrives through host.runOnUi.
     */
    public interface Callback<T> {
        void onResult(T value);
    }
}
