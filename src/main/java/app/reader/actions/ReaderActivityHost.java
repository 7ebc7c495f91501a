/*
 * Contract between reader components and the screen that hosts them. It covers book opening and
 * closing, error and message display, page navigation and rendering, and annotation handling. It
 * also covers menu and panel control, posting work to the UI and forwarding Activity lifecycle
 * calls. Many page methods share names and signatures with ReaderView, which getReaderView
 * exposes. The presenter is attached with attachPresenter and read back with getPresenter.
 */
package app.reader.actions;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import app.page.PageModel;
import app.reader.callbacks.BookOpenCommand;
import app.reader.callbacks.SizeTracker;
import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.epub.AbstractBookReader;
import app.reader.model3.PageTile;
import app.reader.opentask.CloudError;
import app.reader.request.NavigationHistory;
import app.reader.restart.ReaderRestarter;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.model.ReaderAction;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.List;

/**
 * Screen hosting the reader: lifecycle, menus, dialogs, errors and page display.
 */
public interface ReaderActivityHost {
    public abstract SizeTracker getToolbarController();

    /**
     * Annotations can be added, deleted, edited with a ReaderSDK, highlighted, shown, or outlined
     * by uid through showSelectionRect.
     */
    public abstract void addAnnotation(Annotation annotation);

    public abstract boolean isBookOpen();

    /**
     * Errors come in several forms: a bare type, a type with detail lines, a plugin error with a
     * plugin name, and open or close errors tied to a BookInfos.
     */
    public abstract void showError(RmsdkErrorType errorType);

    public abstract void showErrorDetails(RmsdkErrorType errorType, List<String> errorDetails);

    public abstract void closeReader();

    public abstract boolean performAction(ReaderAction action);

    public abstract void closeSearch();

    public abstract ReaderChromeCallbacks getFindController();

    public abstract void scrollToPosition(float position, int pageIndex);

    public abstract void dismissDialogs();

    public abstract void showPluginError(String pluginName, RmsdkErrorType errorType, List<String> errorDetails);

    /**
     * hideLoading pairs with showLoading below.
     */
    public abstract void hideLoading();

    /**
     * One of three page getters, beside getCurrentPage and getPageNumber; the interface does not
     * relate them.
     */
    public abstract int getCurrentPageIndex();

    /**
     * Takes an annotation uid and the PRectangle to show for it.
     */
    public abstract void showSelectionRect(String annotationUid, PRectangle rect);

    /**
     * Navigation is by absolute page, by one page either way, or by float position and page index
     * with scrollToPosition.
     */
    public abstract void gotoPage(int page);

    public abstract void showMessage(String message);

    public abstract void hideMenu();

    public abstract int getPageCount();

    public abstract void attachPresenter(AbstractBookReader presenter);

    public abstract void setBookmarkProvider(CloudError provider);

    public abstract void hidePanels();

    public abstract void setPageListener(ReaderRestarter listener);

    /**
     * Takes a page number, an offset and the callback to run.
     */
    public abstract void runAfterPage(int pageNumber, int offset, Runnable callback);

    public abstract void onBookOpened();

    public abstract boolean prepareOptionsMenu(Menu menu);

    public abstract View.OnClickListener getClickListener();

    public abstract ReaderSDK getEngine();

    public abstract boolean isFullscreen();

    /**
     * getEngine and editAnnotation use ReaderSDK, while openBook takes a BookReader.
     */
    public abstract void openBook(BookInfos bookInfos, BookReader engine);

    public abstract void deleteAnnotation(Annotation annotation);

    public abstract void onPageChangedHandled();

    public abstract void addPageModel(PageModel pageModel);

    public abstract int getCurrentPage();

    public abstract void refresh();

    public abstract PageTile getPageLayout();

    public abstract void refreshDisplay();

    public abstract boolean isPageVisible(int pageNumber);

    public abstract void openLink(String url);

    public abstract int getPageCountInView();

    public abstract void saveState();

    public abstract TouchDispatcher getTouchDispatcher();

    public abstract void showOpenError(RmsdkErrorType errorType, BookInfos bookInfos);

    public abstract void showWarning(String message);

    /** Asks the user before turning reflow on; action runs only once confirmed. */
    public abstract void confirmReflow(Runnable action);

    /**
     * One of several Runnable posting methods, along with runOnUi, postToUi, postUi and
     * postDelayed; the interface does not say which thread each uses.
     */
    public abstract void runLater(Runnable runnable);

    /**
     * getColumnCount and getPageCountInView match ReaderView, which also adds getRowCount and
     * isDoublePage.
     */
    public abstract int getColumnCount();

    public abstract void gotoNextPage();

    public abstract void gotoPreviousPage();

    public abstract void highlightAnnotation(Annotation annotation);

    public abstract void hidePopup();

    /**
     * Takes the same arguments as Activity.onActivityResult, as onActivityResultHandled does.
     */
    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onActivityResultHandled(int requestCode, int resultCode, Intent data);

    /** The screen's chrome (toolbars, drawer, panels). */
    public abstract app.reader.chrome.ReaderChromeBase getChrome();

    public abstract void showBookmarks();

    /**
     * Same pair as on ReaderView, where the boolean is named gotoPage.
     */
    public abstract void invalidatePages(boolean scroll);

    public abstract void invalidatePagesAndSetIndexTo(boolean fromRendering, int index);

    public abstract boolean isInitialized();

    public abstract void setPageIndex(int index);

    /**
     * Returns the page view whose interface repeats many of this host's page methods.
     */
    public abstract ReaderView getReaderView();

    public abstract AbstractBookReader getPresenter();

    public abstract void editAnnotation(Annotation annotation, ReaderSDK readerSDK);

    public abstract void setNavigationHistory(NavigationHistory history);

    public abstract void showCloseError(RmsdkErrorType errorType, BookInfos bookInfos);

    public abstract int getPageNumber();

    public abstract void markCacheAsDirty();

    public abstract void showNotes();

    public abstract void onBookChanged(BookInfos bookInfos);

    /**
     * setMenuVisible and isMenuVisible form a setter and getter pair; showReaderMenu and hideMenu
     * are separate entries.
     */
    public abstract void setMenuVisible(boolean visible);

    public abstract boolean isMenuVisible();

    public abstract void onClose();

    /**
     * onConfigurationChanged, onKeyDown and onKeyUp take the same arguments as the Activity
     * callbacks of those names.
     */
    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onCreate();

    public abstract void onDestroy();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    /**
     * onNightModeChanged, onPause, onResume and onSizeChanged repeat hooks of the same names on
     * ReaderView.
     */
    public abstract void onNightModeChanged();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onSizeChanged();

    public abstract void onStart();

    public abstract void setRightMargin(int margin);

    /** Space kept free at the bottom of the page area (e.g. under the TTS player). */
    public abstract void setBottomOffset(int offset);

    /** One of the ActivityInfo.SCREEN_ORIENTATION_* values. */
    public abstract void setScreenOrientation(int orientation);

    public abstract void runOnUi(Runnable runnable);

    public abstract void showReaderMenu();

    public abstract boolean onOptionSelected(int optionId, View caller);

    public abstract MenuInflater getMenuInflaterView();

    public abstract void postDelayed(Runnable runnable, long delay);

    public abstract void postToUi(Runnable runnable);

    public abstract void setBackgroundColor(int color);

    public abstract void showPopup();

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract void showSettings();

    public abstract boolean isNightMode();

    public abstract void setOpenCommand(BookOpenCommand command);

    public abstract void updateBookmarks();

    public abstract boolean isReady();

    /**
     * setFullscreen pairs with isFullscreen above.
     */
    public abstract void setFullscreen(boolean fullscreen);

    public abstract void updateProgress();

    public abstract void showAnnotation(Annotation annotation);

    /**
     * onBookInfoChanged and onBookChanged both take a BookInfos; the interface does not tell them
     * apart.
     */
    public abstract void onBookInfoChanged(BookInfos bookInfos);

    public abstract void postUi(Runnable runnable);

    public abstract void updateTitle();

    /**
     * hasBook, isBookOpen, isReady and isInitialized are separate state checks; the interface
     * defines no relation between them.
     */
    public abstract boolean hasBook();

    public abstract void showLoading();

    /** Long press may start a text selection. */
    public abstract boolean isSelectionEnabled();

    /** Pinch gestures zoom the page. */
    public abstract boolean isZoomEnabled();
}
