/*
 * Runs the EPUB3 reader screen on the Readium engine on top of BaseReaderView. onCreate builds the
 * pagination menu and finds the page-turn views. setFullscreen inflates the web view fragment and
 * the page view and links them to the selection, touch and bookmark helpers. openBook then reads
 * the book's package to set the gesture state and the pagination choices, and passes the selected
 * annotation to the page view, so onCreate and setFullscreen must both run before openBook. Page
 * turns move a screenshot card and fade a shadow, and resetPageLayout returns both to rest.
 */
package app.reader.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.cloud.sync.CloudSyncProvider;
import app.eula.BookFileManager;
import app.io.StringProvider;
import app.io.zip.StringUtils;
import app.page.PageModel;
import app.reader.actions.BaseReaderView;
import app.reader.actions.PaginationMenuController;
import app.reader.actions.ReaderView;
import app.reader.actions.ToolbarButtons;
import app.reader.callbacks.Epub3WebViewFragment;
import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.chrome.ReaderChromeController;
import app.reader.epub.AbstractBookReader;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.model2.DisabledGestures;
import app.reader.model2.EpubBookReader;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.library.model.ReaderAction;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.views.EpubWebView;
import com.ixrovel.android.reader.views.Pagination;
import com.ixrovel.android.reader.views.readium.ReadiumPageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Arrays;

public class ReadiumReaderView extends BaseReaderView implements PaginationMenuController.PaginationListener {
    public View bookmarkView;
    public EpubBookReader bookReader;
    /**
     * Null until openBook finds the package. While it is null, isReady and isNavigationHidden
     * return false and gestures pass through.
     */
    public DisabledGestures pageState;
    /**
     * Set only in setFullscreen. openBook calls it without a null check.
     */
    public ReadiumPageView pageView2;
    public CardView screenshotContainer;
    public View pageMask;
    public View pageShadow;
    public PaginationMenuController paginationControl;
    public EpubWebView webView;
    /**
     * Kept so that a page view created later in setFullscreen gets the last mode chosen.
     */
    public Pagination pagination;

    public ReadiumReaderView(Context context, SharedPreferences preferences, ReaderPreferenceManager readerPreferences, CloudSyncProvider cloudProvider, StringProvider stringProvider, ReaderChromeCallbacks readerCallback, Intent intent) {
        super(context, preferences, readerPreferences, cloudProvider, stringProvider, readerCallback, intent);
    }

    @Override
    public boolean onGesture(GestureDirection direction) {
        // Swipes are dropped only when the book disables them; before a book is open they go to
        // the base class.
        if (this.pageState != null && this.pageState.isSwipeDisabled()) {
            return false;
        }
        return super.onGesture(direction);
    }

    @Override
    public void onCreate() {
        // Starts horizontal; openBook and the pagination menu replace it.
        this.pagination = Pagination.Horizontal;
        super.onCreate();
        PaginationMenuController paginationController = new PaginationMenuController(this.context, ((ReaderChromeController) this.uiController).getToolbar());
        this.paginationControl = paginationController;
        // Menu choices come back to this view through onPaginationChanged.
        paginationController.paginationListener = this;
        this.screenshotContainer = (CardView) findViewById2(R.id.screenshot_container);
        ImageView screenshotImage = (ImageView) findViewById2(R.id.screenshot_image_view);
        this.pageMask = findViewById2(R.id.pageMask);
        this.pageShadow = findViewById2(R.id.pageShadow);
    }

    /**
     * A pagination chosen in the pagination menu is applied to the page view.
     */
    @Override
    public void onPaginationChanged(Pagination pagination) {
        // Stored even when no page view exists yet, so setFullscreen can apply it later.
        this.pagination = pagination;
        if (this.pageView2 != null) {
            this.pageView2.updatePagination(pagination);
        }
    }

    @Override
    public ReaderAction getDefaultTapAction() {
        return ReaderAction.SHOW_MENU;
    }

    @Override
    public boolean prepareOptionsMenu(Menu menu) {
        super.prepareOptionsMenu(menu);
        MenuItem bookmarkButton = menu.findItem(R.id.bookmark);
        String str = BookFileManager.bookFileName;
        if (bookmarkButton != null) {
            // The bookmark menu entry stays hidden here; setFullscreen gives the bookmark view its
            // own click listener.
            bookmarkButton.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean hasDictionary() {
        return false;
    }

    @Override
    public void updateBookmarks() {
    }

    @Override
    public ReaderAction mapAction(ReaderAction action) {
        // Font size and theme actions become NONE only while the current spine item is fixed
        // layout; any other action, or any action in a reflowable item, passes through. For
        // example, FONT_INC in a fixed-layout item gives NONE, and in a reflowable item it stays
        // FONT_INC.
        if (!action.oneOf(ReaderAction.FONT_DEC, ReaderAction.FONT_INC, ReaderAction.SELECT_THEME) || !((Epub3AbrPresenter) this.bookReaderPresenter).getBookReader2().isCurrentFixedLayout()) {
            return action;
        }
        return ReaderAction.NONE;
    }

    @Override
    public ReaderSDK getEngine() {
        return ReaderSDK.READIUM;
    }

    @Override
    public boolean isFullscreen() {
        String str = BookFileManager.bookFileName;
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.epub3_reader;
    }

    @Override
    public ReaderView getReaderView() {
        return (ReadiumPageView) this.pageView;
    }

    @Override
    public boolean isReady() {
        // The view is not ready before a book's gesture state exists, or while the book disables
        // either edge taps or swipes.
        return (this.pageState == null || this.pageState.isEdgeTapDisabled() || this.pageState.isSwipeDisabled()) ? false : true;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        String str = BookFileManager.bookFileName;
        // The stub must be inflated before the fragment it holds can be found by id. A ViewStub
        // that has already been inflated has left its parent and throws if inflated again, so this
        // method is meant to run once per view.
        ViewStub webViewStub = (ViewStub) findViewById2(R.id.xpub_web_view_stub);
        webViewStub.inflate();
        String stubMessage = "createReadiumWebViewFragment, webViewStub: " + webViewStub;
        Epub3WebViewFragment webFragment = (Epub3WebViewFragment) ((ReaderChromeController) this.uiController).activity.getSupportFragmentManager().findFragmentById(R.id.xpub_web_view_fragment);
        String fragmentMessage = "createReadiumWebViewFragment, webFragment: " + webFragment;
        // The fragment needs the reader preferences before the page view is bound to it.
        webFragment.preferences = this.readerPreferences;
        // Fullscreen picks the reflowable page view, otherwise the fixed-layout one. A holder that
        // is still a ViewStub is inflated on first use; an inflated one is used as is.
        View webViewHolder = findViewById2(fullscreen ? R.id.reflowable_page_view : R.id.fixed_layout_page_view);
        ReadiumPageView readiumPageView = webViewHolder instanceof ViewStub ? (ReadiumPageView) ((ViewStub) webViewHolder).inflate() : (ReadiumPageView) webViewHolder;
        this.pageView2 = readiumPageView;
        // The page view and the fragment each hold a reference to the other, so both sides drive
        // the same view.
        readiumPageView.init(this, webFragment);
        webFragment.epubPageView = readiumPageView;
        readiumPageView.setAnnotationRenderer(getHighlightRenderer());
        this.selectionEditor.setPageView(readiumPageView);
        this.selectionEditor.setMagnifierBitmapPortionProvider(null);
        this.selectionEditor.setMagnifyingGlassDrawer(readiumPageView);
        this.pageView = readiumPageView;
        readiumPageView.setEmptySpace(this.emptySpace);
        // These two lines depend on pageView being assigned above: bitmaps and the selection
        // layout come from the new page view.
        this.selectionHandler.bitmapSource = this.pageView;
        this.selectionEditor.setLayoutProvider(this.pageView.getSelectionEditor());
        // Hard page mode is on only for the fixed-layout page view, that is when fullscreen is
        // false.
        this.touchDispatcher.setHardPageMode(!fullscreen);
        this.touchDispatcher.setPageView(this.pageView);
        readiumPageView.setLockView(findViewById2(R.id.lock));
        readiumPageView.setPagination(this.pagination);
        View findViewById2 = findViewById2(R.id.bookmark);
        this.bookmarkView = findViewById2;
        findViewById2.setOnClickListener(this.clickListener);
        // The bookmark view starts hidden.
        ViewUtils2.setVisibilityFlag(this.bookmarkView, false);
        updateMenuVisibility(((ReaderChromeController) this.uiController).getToolbar());
    }

    @Override
    public void openBook(BookInfos bookInfos, BookReader bookReader) {
        // The base class opens the book first. Each early return below only logs and leaves
        // pageState null, so the view stays not ready.
        super.openBook(bookInfos, bookReader);
        EpubBookReader epubBookReader = (EpubBookReader) bookReader;
        this.bookReader = epubBookReader;
        if (epubBookReader == null) {
            Log.e("ReadiumReaderView", "onBookOpened - bookReader is null");
            return;
        }
        org.readium.sdk.android.Package p = epubBookReader.opfPackage;
        if (p == null) {
            Log.e("ReadiumReaderView", "onBookOpened - bookReader=" + bookReader + ", bookReader.getPackage() is null");
            return;
        }
        this.pageState = new DisabledGestures(p.getDisableGestures());
        // A pre-paginated rendition layout gets Pagination.None, anything else Horizontal. The
        // menu offers that value plus Vertical, so a reflowable book offers Horizontal and
        // Vertical.
        boolean prePaginatedBook = StringUtils.isEqual("pre-paginated", this.bookReader.opfPackage.getRenditionLayout());
        Pagination pagination2 = prePaginatedBook ? Pagination.None : Pagination.Horizontal;
        this.paginationControl.paginations = Arrays.asList(pagination2, Pagination.Vertical);
        this.paginationControl.currentPagination = pagination2;
        this.paginationControl.toolbar.setButtonDrawable(R.id.epub3_pagination, pagination2.drawable);
        // The pagination button's state follows whether the book is pre-paginated.
        ToolbarButtons.setButtonState(((ReaderChromeController) this.uiController).getToolbar(), R.id.epub3_pagination, prePaginatedBook);
        // The selected annotation is resolved through the newly opened reader and written back
        // before the page view receives it.
        Annotation annotation = bookReader.resolveAnnotation(this.bookReaderPresenter.pageController.selectedAnnotation);
        this.bookReaderPresenter.pageController.selectedAnnotation = annotation;
        this.pageView2.onBookOpened(annotation);
    }

    @Override
    public boolean isNavigationHidden() {
        // Hidden only when the base class agrees, a gesture state exists, and edge taps are not
        // disabled.
        return super.isNavigationHidden() && this.pageState != null && !this.pageState.isEdgeTapDisabled();
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public boolean isPageAvailable(int offset) {
        return true;
    }

    @Override
    public boolean shouldShowPageNumber() {
        return false;
    }

    /** The width of one page, as the screenshot card shows it. */
    public int getSinglePageWidth() {
        return this.screenshotContainer.getWidth();
    }

    @Override
    public int getCurrentPageIndex() {
        return (int) this.screenshotContainer.getX();
    }

    public float getDensity() {
        return this.webView.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getMenuId() {
        return R.menu.toolbar_epub3_reader;
    }

    /**
     * Zero duration resets the layout at once and returns; otherwise the runnable is only given to
     * the card animation's end action.
     */
    @Override
    public void runAfterPage(int pageOffset, int duration, Runnable runnable) {
        if (duration == 0) {
            resetPageLayout();
            return;
        }
        ViewPropertyAnimator animator = this.screenshotContainer.animate().x((float) pageOffset).setDuration((long) duration).setInterpolator(new DecelerateInterpolator());
        animator.withEndAction(new AnimationEndAction(runnable));
        animator.start();
        // The shadow fades as the card moves: with a page width of 1000 and an offset of -250,
        // alpha is 1 - 0.25 = 0.75, and a full page width gives 0. The width comes from the
        // screenshot card, so it has to be laid out.
        float shadowAlpha = 1.0f - (Math.abs(pageOffset) / ((float) getSinglePageWidth()));
        this.pageShadow.animate().alpha(shadowAlpha).setDuration((long) duration).setInterpolator(new DecelerateInterpolator()).start();
    }

    public void fadeOutPageMask(int duration) {
        // Only a visible mask is faded. ProgressListener runs when the fade ends.
        if (this.pageMask.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimator animator = this.pageMask.animate().alpha(0.0f).setDuration((long) duration);
            animator.withEndAction(new ProgressListener(this));
            animator.start();
        }
    }

    @Override
    public void scrollToPosition(float offset, int pageWidth) {
        // Duration 0 moves the card at once, for drag tracking. The shadow uses the same formula
        // with the width passed in.
        this.screenshotContainer.animate().x(offset).setDuration(0).start();
        float shadowAlpha = 1.0f - (Math.abs(offset) / ((float) pageWidth));
        this.pageShadow.animate().alpha(shadowAlpha).setDuration(0).start();
    }

    /**
     * Hides the screenshot card and the shadow, puts the card back at x 0, and clears the drag
     * distance and the presenter's pending-search and annotations-ready flags.
     */
    public void resetPageLayout() {
        ViewUtils2.setGone(this.screenshotContainer);
        this.screenshotContainer.clearAnimation();
        this.screenshotContainer.setX(0.0f);
        ((Epub3AbrPresenter) this.bookReaderPresenter).hasPendingSearch = false;
        ViewUtils2.setGone(this.pageShadow);
        if (this.pageView2 != null) {
            this.pageView2.dragDistanceX = 0;
        }
        ((Epub3AbrPresenter) this.bookReaderPresenter).annotationsReady = false;
    }

    @Override
    public boolean hasThemeToggle() {
        EpubBookReader epubBookReader = this.bookReader;
        // No toggle with no open book, a disabled theme, or no current spine item; otherwise only
        // reflowable items get one.
        if (epubBookReader == null || epubBookReader.themeDisabled || epubBookReader.getCurrentSpineItem() == null) {
            return false;
        }
        return !this.bookReader.getCurrentSpineItem().isFixedLayout(this.bookReader.opfPackage);
    }

    @Override
    public boolean onPinch(float distance) {
        // A pinch counts only past the platform's touch slop, so small finger movements are
        // ignored.
        return distance > ((float) ViewConfiguration.get(this.context).getScaledTouchSlop());
    }

    /**
     * Invalidating the options menu on every page load makes prepareOptionsMenu run again for the
     * new page.
     */
    @Override
    public void onPageLoaded(PageModel pageModel) {
        ((ReaderChromeController) this.uiController).activity.supportInvalidateOptionsMenu();
        if (pageModel != null) {
            String str = BookFileManager.bookFileName;
        }
    }

    @Override
    public boolean onOptionSelected(int id, View view) {
        // The table-of-contents and progress items jump to the spine items with ids "home" and
        // "sommaire". Any id not handled here goes to the base class.
        if (id == R.id.epub3_pagination) {
            this.paginationControl.onPaginationClicked(view);
            return true;
        } else if (id == R.id.bookmark) {
            this.bookmarkHandler.toggleBookmark(this.bookReaderPresenter.getCurrentPageModel());
            return true;
        } else if (id == R.id.table_of_contents_item) {
            ((Epub3AbrPresenter) this.bookReaderPresenter).gotoSpineItemById("home");
            return true;
        } else if (id != R.id.progress_item) {
            return super.onOptionSelected(id, view);
        } else {
            ((Epub3AbrPresenter) this.bookReaderPresenter).gotoSpineItemById("sommaire");
            return true;
        }
    }

    @Override
    public AbstractBookReader getPresenter() {
        return (Epub3AbrPresenter) this.bookReaderPresenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReadiumPageView readiumPageView = this.pageView2;
        if (readiumPageView != null) {
            // Without a page view, for example before setFullscreen, the configuration change is
            // handled only by the base class.
            readiumPageView.reloadBookOnPosition(newConfig);
        }
    }
}
