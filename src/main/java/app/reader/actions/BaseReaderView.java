/*
 * The base reader screen binds the views of the reader layout from the activity and turns taps,
 * pinches, gestures, keys and clicks into ReaderAction values through the reader preferences,
 * which performAction then sends to the presenter or the page view. Setup runs in order: onCreate
 * binds the views and builds the helpers that need no book, attachPresenter hooks the presenter
 * into the annotation controller, selection editor, touch dispatcher and a new seek controller,
 * and openBook then enables the seek bar, page view and fit popup. bookReaderPresenter and
 * pageView are shared by most methods, which fall back to defaults when they are null. Posted work
 * goes through a main-looper handler or the activity's runOnUiThread.
 */
package app.reader.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixrovel.android.library.view.Toolbar;

import app.cloud.sync.CloudSyncProvider;
import app.io.StringProvider;
import app.io.zip.ResourceStringProvider;
import app.page.PageModel;
import app.reader.callbacks.BookOpenCommand;
import app.reader.callbacks.EmbeddedVideoPlayer;
import app.reader.callbacks.SizeTracker;
import app.reader.callbacks.WebPagePanel;
import app.reader.chrome.NavigationRefreshTask;
import app.reader.chrome.ReaderChromeBase;
import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.chrome.ReaderChromeController;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.model3.PageTile;
import app.reader.opentask.CloudError;
import app.library.LibraryDataManager;
import app.reader.popup.CssSelectionDialog;
import app.reader.popup.DisplaySettingsPopup;
import app.reader.popup.OkCallbackListener;
import app.reader.popup.OrientationController;
import app.reader.render.TouchInfo;
import app.reader.request.NavigationHistory;
import app.reader.restart.ReaderRestarter;
import app.ui.util.RmsdkErrorMessages;
import app.ui.util.ViewUtils2;

import annotation.render.AnnotationRenderer;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.PinchDirection;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.model.ReaderAction;
import com.ixrovel.android.library.model.TapZone;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.presenters.model.TtsAction;
import com.ixrovel.android.library.view.reader.Panel;
import com.ixrovel.android.reader.views.AbstractSidePanel;
import com.ixrovel.android.reader.views.EmptySpaceView;
import com.ixrovel.android.reader.views.FitPopup;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.android.reader.views.SelectionEditorView;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.List;

/**
 * Base of the reader screens (bitmap engines and Readium). It owns the views of the reader layout
 * (touch dispatcher, selection editor, page view), routes taps, gestures and menu options to the
 * engine presenter, and answers the presenter's calls as its ReaderActivityHost.
 */
public abstract class BaseReaderView implements ReaderActivityHost, TouchDispatcher.TouchDispatcherListener {
    /** Annotation handed to the note and drawing screens opened from the reader. */
    public static Annotation pendingAnnotation;
    /** Screen the reader was opened from. */
    public static MnoActivityType activityOrigin;

    /**
     * Used for toasts, dialogs, the share chooser and the read-aloud player; the activity itself
     * is reached through getChrome().
     */
    public final Context context;
    public final SharedPreferences preferences;
    public final ReaderPreferenceManager readerPreferences;
    public final CloudSyncProvider serviceProvider;
    public final StringProvider stringProvider;
    public final ReaderChromeCallbacks uiController;
    public final Intent intent;
    public final BookariApplication libraryServices;
    /**
     * Bound to the main looper, so runLater, postToUi, postUi and postDelayed all queue their
     * runnables on the UI thread in the order they are posted, even when called from the UI thread
     * itself.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until attachPresenter runs. Many getters check it and return 0 or false, but
     * showSearch, showAnnotationsPanel, showSettings, lookUpInDictionary and speak use it without
     * a check and so need a presenter already attached.
     */
    public AbstractBookReader bookReaderPresenter;
    /**
     * Taken from the presenter's getPageNavigator() in attachPresenter and may be null; the same
     * object is also stored as bookmarkHandler.
     */
    public AnnotationController annotationPresenter;
    public SelectionEditorView selectionEditor;
    public TouchDispatcher touchDispatcher;
    public EmptySpaceView emptySpace;
    /**
     * Not assigned in this class; every page call checks it for null and then does nothing or
     * returns a default such as 0, 1 or null.
     */
    public ReaderView pageView;
    public EmbeddedVideoPlayer ttsPlayer;
    public FitPopup fitPopup;
    /**
     * Built on the first showSettings call and reused afterwards.
     */
    public DisplaySettingsPopup displaySettings;
    /**
     * Built from its stub on the first showAnnotationsPanel call; the close_sliding_drawer option
     * uses it without a null check.
     */
    public ReaderAnnotationsPanel sidePanel;
    /**
     * Built from its stub on the first showSearch call; closeSearch does nothing until then.
     */
    public DowngradedSearchPanel searchPanel;
    public AnnotationNoteOpener selectionHandler;
    public WebPagePanel webPageController;
    /** Adds or removes the bookmark of a page (toggleBookmark). */
    public AnnotationController bookmarkHandler;
    public AnnotationRenderer highlightRenderer;
    public ReaderRestarter restartAction;
    public Runnable finishAction;
    public Runnable drmAccountsCallback;
    public View annotationsPanel;
    public SizeTracker toolbarController;
    public CloudError bookmarkProvider;
    public NavigationHistory navigationHistory;
    /** The seek bar, chapter line and page label under the pages. */
    public ChapterSeekController seekController;
    public BookOpenCommand openCommand;
    public BookInfos bookInfos;
    public String lastLocale;
    public boolean cropMode;
    /**
     * Reported by isFullscreen; setFullscreen does not change it.
     */
    public boolean reflow;
    /** Shown at start, as the chrome's ReaderMenuController starts. */
    public boolean menuVisible = true;
    /**
     * Set only at the end of onCreate, after setupExtras, and reported by isInitialized.
     */
    public boolean initialized;
    /**
     * Set by both openBook and onBookOpened; nothing in this class clears it.
     */
    public boolean bookOpen;

    /**
     * The presenter gets the first chance at each click, and a true result from it consumes the
     * click. Otherwise the view's id is sent to onOptionSelected, with the view as the anchor for
     * options such as Fit.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bookReaderPresenter != null && bookReaderPresenter.onClick(view)) {
                return;
            }
            onOptionSelected(view.getId(), view);
        }
    };

    /**
     * Only stores its arguments; views are bound later in onCreate. libraryServices comes from the
     * application singleton, so the application must be created before any reader view.
     */
    public BaseReaderView(Context context, SharedPreferences preferences, ReaderPreferenceManager readerPreferences, CloudSyncProvider serviceProvider, StringProvider stringProvider, ReaderChromeCallbacks uiController, Intent intent) {
        this.context = context;
        this.preferences = preferences;
        this.readerPreferences = readerPreferences;
        this.serviceProvider = serviceProvider;
        this.stringProvider = stringProvider;
        this.uiController = uiController;
        this.intent = intent;
        this.libraryServices = BookariApplication.instance;
    }

    public abstract int getLayoutId();

    public int getMenuId() {
        return R.menu.toolbar_bookreader;
    }

    public abstract ReaderSDK getEngine();

    public ReaderSDK getReaderSdk() {
        return getEngine();
    }

    /**
     * Casts the chrome callbacks to ReaderChromeBase. findViewById, runOnUi, closeReader and the
     * dialogs all go through this cast, so a chrome of any other type fails here with a
     * ClassCastException.
     */
    public ReaderChromeBase getChrome() {
        return (ReaderChromeBase) this.uiController;
    }

    /**
     * Looks the id up in the activity's content view, so it returns null when the current layout
     * has no such view.
     */
    public View findViewById(int id) {
        return getChrome().activity.findViewById(id);
    }

    public View findViewById2(int id) {
        return findViewById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Binds the views of the reader layout; the activity has already set getLayoutId() as its
     * content.
     */
    @Override
    public void onCreate() {
        // Each of the three views may be missing from a given layout, and the later blocks check
        // for that.
        this.touchDispatcher = (TouchDispatcher) findViewById(R.id.touch_dispatcher);
        this.selectionEditor = (SelectionEditorView) findViewById(R.id.selection_editor);
        this.emptySpace = (EmptySpaceView) findViewById(R.id.empty_space);
        if (this.touchDispatcher != null) {
            // This object becomes the tap listener, so taps come back through onTap, onTapAt,
            // onPinch and onGesture.
            this.touchDispatcher.setOnTapListener(this);
            this.touchDispatcher.setReaderPreferences(this.readerPreferences);
            this.touchDispatcher.setBrightnessController(new com.ixrovel.android.reader.views.BrightnessController(getChrome().activity.getWindow(), this.readerPreferences));
        }
        // This block uses touchDispatcher without a check, so a layout with a selection editor
        // must also contain the touch dispatcher.
        if (this.selectionEditor != null) {
            this.selectionEditor.setTouchDispatcher(this.touchDispatcher);
            this.touchDispatcher.setSelectionView(this.selectionEditor);
            this.selectionEditor.setReaderPreferences(this.readerPreferences);
            // getHighlightRenderer creates the renderer once, so the selection editor and the note
            // opener built below share the same instance.
            this.selectionEditor.setAnnotationRenderer(getHighlightRenderer());
        }
        // getToolbar returns a toolbar only with a ReaderChromeController chrome; otherwise
        // fitPopup and toolbarController stay null.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            this.fitPopup = new FitPopup(this.context, this.preferences, toolbar);
            this.toolbarController = new SizeTracker(toolbar);
        }
        View webStub = findViewById(R.id.web_page_stub);
        // The panel is built only while the id still refers to an uninflated ViewStub; otherwise
        // webPageController stays null and openLink does nothing.
        if (webStub instanceof ViewStub) {
            this.webPageController = new WebPagePanel((ViewStub) webStub, this);
        }
        // Built before any presenter exists; attachPresenter later sets its pageModel and makes it
        // the annotation controller's delete handler.
        this.selectionHandler = new AnnotationNoteOpener(this.context, getHighlightRenderer(), this);
        // Subclass hook that runs after the base views are bound but before initialized becomes
        // true.
        setupExtras();
        this.initialized = true;
    }

    public void setupExtras() {
    }

    public Toolbar getToolbar() {
        if (this.uiController instanceof ReaderChromeController) {
            return ((ReaderChromeController) this.uiController).getToolbar();
        }
        return null;
    }

    /**
     * Lazy creation: the first caller builds the renderer and every later caller gets the same
     * one.
     */
    public AnnotationRenderer getHighlightRenderer() {
        if (this.highlightRenderer == null) {
            this.highlightRenderer = new AnnotationRenderer(this.context);
        }
        return this.highlightRenderer;
    }

    /**
     * Places the annotations side panel beside the page area (tablet layout).
     */
    public void adjustAnnotationsLayout(int emptySpaceId, int parentId) {
        // Missing views make the call a no-op. The empty space becomes a third of the parent's
        // width, for example 1200 px giving 400 px; before the parent's first layout pass its
        // width is 0, and so is the result.
        View emptySpaceView = findViewById(emptySpaceId);
        View parent = findViewById(parentId);
        if (emptySpaceView == null || parent == null) {
            return;
        }
        ViewGroup.LayoutParams params = emptySpaceView.getLayoutParams();
        params.width = parent.getWidth() / 3;
        emptySpaceView.setLayoutParams(params);
    }

    public void updateMenuVisibility(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        // The reader toolbar is itself the menu.
        prepareOptionsMenu(toolbar);
    }

    public boolean hasThemeToggle() {
        return true;
    }

    public boolean hasDictionary() {
        return true;
    }

    /** Sends the highlighted text to another app. */
    public void shareHighlight(com.hw.cookie.ebookreader.model.Highlight highlight) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, highlight.text);
        Intent chooser = Intent.createChooser(share, context.getString(R.string.share_label));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Opens the dictionary search on the highlighted text. */
    public void lookUpInDictionary(com.hw.cookie.ebookreader.model.Highlight highlight) {
        // The popup is built on the presenter's activity, clears earlier results, keeps the
        // highlight as its annotation and opens with its text already in the search field.
        app.collection.ui.DictionarySearchPopup popup = new app.collection.ui.DictionarySearchPopup(bookReaderPresenter.getActivity(), preferences, null);
        popup.clearResults();
        popup.annotation = highlight;
        popup.searchInput.setText(highlight.text);
        popup.showDialog();
    }

    /** Runs a speech task off the UI thread. */
    public void speak(Runnable speechTask) {
        // The task goes to the presenter's background queue under the name "speak", so a presenter
        // must be attached.
        bookReaderPresenter.postBackgroundTask("speak", speechTask);
    }

    public boolean hasPage(int pageIndex) {
        return this.pageView != null && this.pageView.isPageVisible(pageIndex);
    }

    /**
     * Identity hook. Taps, pinches, gestures, keys and the font buttons all pass their action
     * through it before performAction, so a subclass can remap any of them in one place.
     */
    public ReaderAction mapAction(ReaderAction action) {
        return action;
    }

    /**
     * The action a tap runs when its zone has none configured; in this class it toggles the menu.
     */
    public ReaderAction getDefaultAction() {
        return ReaderAction.SHOW_MENU;
    }

    public ReaderAction getDefaultTapAction() {
        return getDefaultAction();
    }

    public void refreshPageView() {
        if (this.pageView != null) {
            // false is passed as the scroll flag, so the pages are only redrawn.
            this.pageView.invalidatePages(false);
        }
    }

    public void hideHighlightPanel() {
        if (this.selectionEditor != null) {
            this.selectionEditor.flushSelection();
        }
    }

    public void showSelectionRect(String url, PRectangle box) {
    }

    // ---- Touch routing (TouchDispatcher) ----

    /**
     * Lets the engine act on a tap (links, images); returns true when it was consumed.
     */
    public boolean onTouched(int x, int y) {
        // The page view turns the coordinates into a TouchInfo, and null means there is nothing at
        // that point. The onTapAt hook is tried first, then the presenter's performActionIfNeeded,
        // and the first true result consumes the tap.
        if (this.pageView == null) {
            return false;
        }
        TouchInfo touchInfo = this.pageView.createTouchInfo(x, y);
        if (touchInfo == null) {
            return false;
        }
        if (onTapAt(touchInfo)) {
            return true;
        }
        return this.bookReaderPresenter != null && this.bookReaderPresenter.performActionIfNeeded(touchInfo);
    }

    /**
     * A zone with no action or NONE falls back to getDefaultTapAction. For example, an
     * unconfigured zone gives SHOW_MENU, which performAction turns into
     * setMenuVisible(!isMenuVisible()).
     */
    public void onTap(TapZone zone) {
        ReaderAction action = this.readerPreferences.tapZoneAction(zone);
        if (action == null || action == ReaderAction.NONE) {
            action = getDefaultTapAction();
        }
        performAction(mapAction(action));
    }

    public boolean handle(PinchDirection direction) {
        // A null action returns false here; NONE reaches performAction, which also returns false.
        ReaderAction action = this.readerPreferences.pinchAction(direction);
        return action != null && performAction(mapAction(action));
    }

    /**
     * Base hook that consumes no tap, so onTouched goes on to the presenter.
     */
    @Override
    public boolean onTapAt(TouchInfo info) {
        return false;
    }

    @Override
    public boolean onPinch(float diff) {
        return false;
    }

    @Override
    public boolean onGesture(GestureDirection direction) {
        // Only NONE is filtered here; a null action still returns false because performAction
        // rejects null.
        ReaderAction action = this.readerPreferences.gestureAction(direction);
        return action != ReaderAction.NONE && performAction(mapAction(action));
    }

    @Override
    public boolean performAction(ReaderAction action) {
        // Without an attached presenter every action returns false, including page turns that
        // would only need the page view.
        if (action == null || this.bookReaderPresenter == null) {
            return false;
        }
        // Returns true only for the actions handled below; NONE and any value not listed return
        // false, so callers leave those events to other handling.
        switch (action) {
            case NEXT_PAGE:
                gotoNextPage();
                return true;
            case PREVIOUS_PAGE:
                gotoPreviousPage();
                return true;
            case FONT_INC:
                this.bookReaderPresenter.increaseFontSize();
                return true;
            case FONT_DEC:
                this.bookReaderPresenter.decreaseFontSize();
                return true;
            case SHOW_MENU:
                setMenuVisible(!isMenuVisible());
                return true;
            case SHOW_TOC:
                showAnnotationsPanel(ReaderAnnotationsPanel.TabType.TOC);
                return true;
            case SHOW_BOOKMARKS:
                showBookmarks();
                return true;
            case SHOW_NOTES:
                showNotes();
                return true;
            case SEARCH:
                showSearch();
                return true;
            case TTS:
                // Read aloud starts by sending PLAY to the presenter's display view, the same
                // holder setupTtsPlayer connects to the player.
                this.bookReaderPresenter.getDisplayView().handleAction(TtsAction.PLAY);
                return true;
            case NONE:
                return false;
            default:
                return false;
        }
    }

    // ---- ReaderActivityHost ----

    @Override
    public SizeTracker getToolbarController() {
        return this.toolbarController;
    }

    @Override
    public void addAnnotation(Annotation annotation) {
        // Only redraws the pages; the annotation itself is not stored here.
        refreshPageView();
    }

    @Override
    public boolean isBookOpen() {
        return this.bookOpen;
    }

    @Override
    public void showError(RmsdkErrorType errorType) {
        // The error type becomes a message from the app's string resources and is shown as a long
        // toast.
        showMessage(RmsdkErrorMessages.getErrorMessage(new ResourceStringProvider(context), errorType));
    }

    @Override
    public void showErrorDetails(RmsdkErrorType errorType, List<String> errorDetails) {
        // The message is the error type, then a space and the list's toString in brackets; with
        // null details only the error type is shown.
        showMessage(errorType + (errorDetails != null ? " " + errorDetails : ""));
    }

    @Override
    public void showPluginError(String pluginName, RmsdkErrorType errorType, List<String> errorDetails) {
        // The same text as showErrorDetails, prefixed with the plugin name and a colon.
        showMessage(pluginName + ": " + errorType + (errorDetails != null ? " " + errorDetails : ""));
    }

    @Override
    public void showOpenError(RmsdkErrorType errorType, BookInfos bookInfos) {
        // The book infos are not used; the message is the same as for showError.
        showError(errorType);
    }

    @Override
    public void showCloseError(RmsdkErrorType errorType, BookInfos bookInfos) {
        showError(errorType);
    }

    @Override
    public void closeReader() {
        // A finishAction set by the owner replaces finishing the activity.
        if (this.finishAction != null) {
            this.finishAction.run();
        } else {
            getChrome().activity.finish();
        }
    }

    @Override
    public void closeSearch() {
        if (this.searchPanel != null) {
            this.searchPanel.disable();
        }
    }

    /** Opens the search bar (made on first use, from its stub) on the presenter's in-book search. */
    public void showSearch() {
        // The first call inflates the panel and links it both ways with the presenter's search
        // presenter, so a presenter must be attached. Later calls only enable the existing panel
        // again.
        if (this.searchPanel == null) {
            this.searchPanel = new DowngradedSearchPanel((ViewStub) findViewById(R.id.search_panel_stub));
            this.searchPanel.presenter = this.bookReaderPresenter.getDowngradedSearchPresenter();
            this.searchPanel.presenter.searchView = this.searchPanel;
        }
        this.searchPanel.getPanel().setState(Panel.State.Enabled);
    }

    @Override
    public ReaderChromeCallbacks getFindController() {
        return this.uiController;
    }

    @Override
    public void scrollToPosition(float position, int pageIndex) {
    }

    @Override
    public void dismissDialogs() {
        // Only the page view's popup is hidden here.
        hidePopup();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public int getCurrentPageIndex() {
        // Zero-based index from the presenter's page controller, 0 without a presenter;
        // getPageNumber adds 1 to it. getCurrentPage reads the page view instead.
        return this.bookReaderPresenter != null ? this.bookReaderPresenter.pageController.getPageIndex() : 0;
    }

    @Override
    public void gotoPage(int page) {
        if (this.bookReaderPresenter != null) {
            this.bookReaderPresenter.gotoPage(page);
        }
    }

    @Override
    public void showMessage(String message) {
        // Toast.makeText needs a thread with a Looper, so callers off the UI thread should post
        // through runOnUi first.
        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showWarning(String message) {
        showMessage(message);
    }

    @Override
    public void confirmReflow(Runnable action) {
        // The action is wrapped in OkCallbackListener for the positive button only; Cancel just
        // closes the dialog.
        new AlertDialog.Builder(getChrome().activity)
                .setMessage(R.string.reflow_confirmation)
                .setPositiveButton(R.string.ok_label, new OkCallbackListener(action))
                .setNegativeButton(R.string.cancel_label, null)
                .show();
    }

    @Override
    public void hideMenu() {
        setMenuVisible(false);
    }

    @Override
    public int getPageCount() {
        // Total page count of the presenter's BookReader, 0 without a presenter.
        return this.bookReaderPresenter != null ? this.bookReaderPresenter.getBookReader().getTotalPages() : 0;
    }

    @Override
    public void attachPresenter(AbstractBookReader presenter) {
        // The presenter is stored first because the steps below and the later openBook call rely
        // on it. The fit popup, annotation controller, selection editor and touch dispatcher each
        // receive it only when they exist.
        this.bookReaderPresenter = presenter;
        if (this.fitPopup != null) {
            this.fitPopup.bookReaderPresenter = presenter;
        }
        // The presenter's annotation controller handles bookmarks and notes for this screen; the
        // note opener is its delete handler.
        this.annotationPresenter = presenter.getPageNavigator();
        // The same annotation controller serves both as the annotation store and as the bookmark
        // handler.
        this.bookmarkHandler = this.annotationPresenter;
        // The note opener and the controller are linked both ways, and only when both exist.
        if (this.annotationPresenter != null && this.selectionHandler != null) {
            this.annotationPresenter.deleteHandler = this.selectionHandler;
            this.selectionHandler.pageModel = this.annotationPresenter;
        }
        if (this.selectionEditor != null && this.annotationPresenter != null) {
            this.selectionEditor.setPresenter(this.annotationPresenter);
        }
        if (this.touchDispatcher != null) {
            this.touchDispatcher.setBookReaderPresenter(presenter);
        }
        // Each call builds a new seek controller from the views found now and registers it as a
        // page-number listener. openBook uses seekController without a check, so attachPresenter
        // must run before openBook.
        this.seekController = new ChapterSeekController(this.context, (SeekBar) findViewById(R.id.seek_bar), (TextView) findViewById(R.id.chapter_text), (ImageView) findViewById(R.id.previous_chapter_btn), (ImageView) findViewById(R.id.next_chapter_btn), (TextView) findViewById(R.id.bookreader_pagenumber_overlay), findViewById(R.id.toast_root));
        this.seekController.presenter = presenter;
        this.seekController.tocPresenter = presenter.tocPresenter;
        presenter.addPageNumberListener(this.seekController);
    }

    @Override
    public void setBookmarkProvider(CloudError provider) {
        this.bookmarkProvider = provider;
    }

    @Override
    public void hidePanels() {
        // The selection is flushed and the side panel is closed when it has been built.
        hideHighlightPanel();
        if (this.sidePanel != null) {
            this.sidePanel.applyMode(AbstractSidePanel.Mode.CLOSED);
        }
    }

    @Override
    public void setPageListener(ReaderRestarter listener) {
        this.restartAction = listener;
    }

    @Override
    public void runAfterPage(int pageNumber, int offset, Runnable callback) {
        // Page number and offset are not used here. A non-null callback is posted to the main
        // handler, so it runs after the UI work already queued; a null callback is skipped.
        if (callback != null) {
            postUi(callback);
        }
    }

    @Override
    public void onBookOpened() {
        this.bookOpen = true;
        // The read-aloud player is built now that a book is open.
        setupTtsPlayer();
    }

    /**
     * Builds the read-aloud player at the bottom of the page (buttons, language, volume, speed and
     * pitch) for the opened book, and hands it to the display view. The shared speaker gets its
     * TextToSpeech engine on first use.
     */
    public void setupTtsPlayer() {
        // Stops early without the player view, without a presenter or display view, or when the
        // display view already has a ttsListener, so a second call leaves the first player in
        // place.
        View playerView = findViewById(R.id.tts_player);
        app.reader.epub.BookReaderHolder holder = bookReaderPresenter == null ? null : bookReaderPresenter.getDisplayView();
        if (playerView == null || holder == null || holder.ttsListener != null) {
            return;
        }
        // The speaker is a shared singleton. The speed and pitch bars bind to it, and each setup
        // replaces its utterance listener with one for this player.
        app.reader.tts.TtsSpeaker speaker = app.reader.tts.TtsSpeaker.INSTANCE;
        app.reader.panels.tts.AudioPlayerView player = new app.reader.panels.tts.AudioPlayerView(context, playerView);
        player.ttsPresenter = holder;
        player.readerPanel = this;
        player.bottomSheet = (ViewGroup) playerView;
        player.playButton = (android.widget.ImageView) playerView.findViewById(R.id.play);
        player.controller = new app.reader.panels.tts.TtsLanguageManager(speaker, holder, bookReaderPresenter.bookInfos, context);
        player.controller.languageSpinner = (android.widget.Spinner) playerView.findViewById(R.id.tts_language);
        player.volumeControl = new app.reader.panels.tts.VolumeController(context, playerView, holder);
        player.volumeControl.bindButtons();
        new app.reader.panels.tts.TtsNavigationBar(context, playerView, holder, player).bindButtons();
        new app.reader.panels.tts.SpeedControlBar(context, playerView, speaker).bindButtons();
        new app.reader.panels.tts.PitchControlBar(context, playerView, speaker).bindButtons();
        // Assigned only after every control is bound, and it is this field the early return above
        // checks.
        holder.ttsListener = player;
        speaker.utteranceListener = new app.reader.panels.tts.TtsUtteranceListener(player.controller, holder);
        // The TextToSpeech engine is made only when the speaker has none yet, with the application
        // context and the speaker as its init listener, so a later setup reuses it.
        if (speaker.tts == null) {
            speaker.tts = new android.speech.tts.TextToSpeech(context.getApplicationContext(), speaker);
        }
    }

    @Override
    public boolean prepareOptionsMenu(Menu menu) {
        // Items missing from the given menu are skipped; the two hooks decide visibility, and the
        // method always returns true.
        MenuItem theme = menu.findItem(R.id.select_theme);
        if (theme != null) {
            theme.setVisible(hasThemeToggle());
        }
        MenuItem dictionary = menu.findItem(R.id.dictionary);
        if (dictionary != null) {
            dictionary.setVisible(hasDictionary());
        }
        return true;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public boolean isFullscreen() {
        return this.reflow;
    }

    public void setFullscreen(boolean fullscreen) {
    }

    @Override
    public void openBook(BookInfos bookInfos, BookReader engine) {
        // seekController is used without a check here, so attachPresenter must have run first.
        this.bookInfos = bookInfos;
        this.bookOpen = true;
        // with the book open the bar can be dragged; the page label shows where the reader wants it
        this.seekController.seekBar.setEnabled(true);
        // The page-number label is shown or hidden by the shouldShowPageNumber hook, which is true
        // in this class.
        ViewUtils2.setVisibilityFlag(this.seekController.pageNumberView, shouldShowPageNumber());
        // the page view is given the presenter once the book opened (it draws from its pages; a book that did not open has none)
        if (this.pageView != null) {
            this.pageView.setPresenter(this.bookReaderPresenter);
        }
        // a zoomable page view (the fit popup's listener) shows the Fit button, with the fit chosen last
        if (this.fitPopup != null && this.fitPopup.fitListener != null) {
            // The fit is reloaded and applied before the toolbar button is updated, so the button
            // reflects the restored fit.
            this.fitPopup.visible = true;
            this.fitPopup.loadFit();
            this.fitPopup.applyFit();
            this.fitPopup.updateToolbarButton();
        }
        if (this.uiController instanceof ReaderChromeController) {
            ((ReaderChromeController) this.uiController).updateBookTitle(bookInfos);
        }
    }

    @Override
    public void deleteAnnotation(Annotation annotation) {
        // Only redraws the pages, so the removed annotation's highlight disappears.
        refreshPageView();
    }

    @Override
    public void onPageChangedHandled() {
    }

    @Override
    public void addPageModel(PageModel pageModel) {
        if (this.pageView != null) {
            this.pageView.addPageModel(pageModel);
        }
    }

    @Override
    public int getCurrentPage() {
        // Read from the page view, unlike getCurrentPageIndex, which reads the presenter; 0 when
        // there is no page view.
        return this.pageView != null ? this.pageView.getCurrentPage() : 0;
    }

    @Override
    public void refresh() {
        refreshPageView();
    }

    @Override
    public PageTile getPageLayout() {
        return this.pageView != null ? this.pageView.getPageLayout() : null;
    }

    @Override
    public void refreshDisplay() {
        refreshPageView();
    }

    @Override
    public boolean isPageVisible(int pageNumber) {
        return hasPage(pageNumber);
    }

    @Override
    public void openLink(String url) {
        // With no web page panel the link is ignored.
        if (this.webPageController != null) {
            // on the UI thread (a link target is followed on the reader's): the panel is inflated and shown, then loads the page
            runOnUi(() -> {
                this.webPageController.getPanel().setState(Panel.State.Enabled);
                this.webPageController.displayPage(url);
            });
        }
    }

    @Override
    public int getPageCountInView() {
        // With no page view one page per view is assumed.
        return this.pageView != null ? this.pageView.getPageCountInView() : 1;
    }

    @Override
    public void saveState() {
        if (this.bookReaderPresenter != null) {
            // Delegates to the presenter's saveState with false; nothing is saved without a
            // presenter.
            this.bookReaderPresenter.saveState(false);
        }
    }

    @Override
    public TouchDispatcher getTouchDispatcher() {
        return this.touchDispatcher;
    }

    @Override
    public void runLater(Runnable runnable) {
        this.handler.post(runnable);
    }

    @Override
    public int getColumnCount() {
        // With no page view one column is assumed.
        return this.pageView != null ? this.pageView.getColumnCount() : 1;
    }

    @Override
    public void gotoNextPage() {
        if (this.pageView != null) {
            this.pageView.gotoNextPage();
        }
    }

    @Override
    public void gotoPreviousPage() {
        if (this.pageView != null) {
            this.pageView.gotoPreviousPage();
        }
    }

    @Override
    public void highlightAnnotation(Annotation annotation) {
        refreshPageView();
    }

    @Override
    public void hidePopup() {
        if (this.pageView != null) {
            this.pageView.hidePopup();
        }
    }

    @Override
    public void showPopup() {
        if (this.pageView != null) {
            this.pageView.showPopup();
        }
    }

    /**
     * Base hook that ignores results; onActivityResultHandled forwards to it.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A visible menu is hidden and the key is consumed. With the menu hidden it returns false,
     * leaving back to the activity. As menuVisible starts true, the first back press after opening
     * only hides the menu.
     */
    public boolean onBackPressed() {
        if (isMenuVisible()) {
            setMenuVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void showBookmarks() {
        showAnnotationsPanel(ReaderAnnotationsPanel.TabType.BOOKMARK);
    }

    @Override
    public void showNotes() {
        showAnnotationsPanel(ReaderAnnotationsPanel.TabType.NOTE);
    }

    /** Opens the annotations side panel (made on first use, from its stub) at the given tab. */
    public void showAnnotationsPanel(ReaderAnnotationsPanel.TabType tab) {
        // The first call builds the panel from its stub and wires it to the presenter, the
        // annotation controller and the library services; it needs both presenter and
        // annotationPresenter to be non-null. Later calls reopen the same panel.
        if (this.sidePanel == null) {
            LibraryDataManager services = this.libraryServices.libraryManager;
            this.sidePanel = new ReaderAnnotationsPanel((ViewStub) findViewById(R.id.annotations_panel_stub));
            this.sidePanel.readerView = this.bookReaderPresenter;
            this.sidePanel.readerContext = this;
            this.sidePanel.annotationStore = this.annotationPresenter;
            this.sidePanel.tocPresenter = this.bookReaderPresenter.tocPresenter;
            this.sidePanel.sharingManager = this.bookReaderPresenter.memberProvider;
            this.sidePanel.featureFlags = services.cloudService;
            this.sidePanel.preferences = services.cloudShareService;
            this.sidePanel.annotationCache = this.libraryServices.getAnnotationCollection();
            this.sidePanel.tocAdapter = this.annotationPresenter.getLibrary();
            this.sidePanel.tocDataSource = services.bookSynchronizer;
            this.sidePanel.annotationDecorator = services.annotationCommentService;
        }
        this.sidePanel.applyMode(AbstractSidePanel.Mode.OPENED);
        // The tab is chosen by the enum's name, for example TOC gives the tag "TOC", so the
        // panel's tab tags must match these names.
        this.sidePanel.tabHost.setCurrentTabByTag(tab.name());
    }

    @Override
    public void invalidatePages(boolean scroll) {
        if (this.pageView != null) {
            this.pageView.invalidatePages(scroll);
        }
    }

    @Override
    public void invalidatePagesAndSetIndexTo(boolean fromRendering, int index) {
        if (this.pageView != null) {
            this.pageView.invalidatePagesAndSetIndexTo(fromRendering, index);
        }
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public void setPageIndex(int index) {
        // Passes false as fromRendering, marking the index change as coming from a caller rather
        // than from rendering.
        invalidatePagesAndSetIndexTo(false, index);
    }

    @Override
    public ReaderView getReaderView() {
        return this.pageView;
    }

    @Override
    public AbstractBookReader getPresenter() {
        return this.bookReaderPresenter;
    }

    @Override
    public void editAnnotation(Annotation annotation, ReaderSDK readerSDK) {
        // The annotation is kept in the static field read by the note and drawing screens;
        // readerSDK is not used. Being static, the last value written wins across all reader
        // views.
        pendingAnnotation = annotation;
    }

    @Override
    public void setNavigationHistory(NavigationHistory history) {
        // history must be non-null. Back shows when history is active and position is above 0,
        // forward when position is below the list size. With 3 entries, position 3 shows back only
        // and position 0 shows forward only.
        this.navigationHistory = history;
        ViewUtils2.setVisibilityFlag(findViewById(R.id.bookreader_previous), history.active && history.position > 0);
        ViewUtils2.setVisibilityFlag(findViewById(R.id.bookreader_next), history.active && history.position < history.history.size());
    }

    @Override
    public int getPageNumber() {
        // One-based: index 0 gives page 1.
        return getCurrentPageIndex() + 1;
    }

    @Override
    public void markCacheAsDirty() {
        if (this.pageView != null) {
            this.pageView.markCacheAsDirty();
        }
    }

    @Override
    public void onBookChanged(BookInfos bookInfos) {
        // Only stores the infos; onBookInfoChanged also refreshes the title.
        this.bookInfos = bookInfos;
    }

    @Override
    public void onBookInfoChanged(BookInfos bookInfos) {
        this.bookInfos = bookInfos;
        updateTitle();
    }

    @Override
    public void setMenuVisible(boolean visible) {
        // The flag is set first, so isMenuVisible answers at once while the bar toggle runs on the
        // UI thread. Hiding also closes the chrome's navigation; showing queues a
        // NavigationRefreshTask.
        this.menuVisible = visible;
        runOnUi(new ActionBarToggleRunnable(this, visible));
        if (this.uiController instanceof ReaderChromeBase && !visible) {
            ((ReaderChromeBase) this.uiController).closeNavigationIfOpen();
        } else if (this.uiController instanceof ReaderChromeBase) {
            // the chrome's menu controller shows the bars again
            runOnUi(new NavigationRefreshTask((ReaderChromeBase) this.uiController));
        }
    }

    @Override
    public boolean isMenuVisible() {
        return this.menuVisible;
    }

    public boolean isNavigationHidden() {
        // Always the inverse of the menu flag.
        return !this.menuVisible;
    }

    @Override
    public void onClose() {
        saveState();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // A configuration change is handled as a size change of the page view.
        if (this.pageView != null) {
            this.pageView.onSizeChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (this.pageView != null) {
            this.pageView.onFinish();
        }
        if (this.touchDispatcher != null) {
            this.touchDispatcher.onFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An unmapped or NONE key returns false, leaving the key to default handling; a mapped key
        // returns performAction's result.
        ReaderAction action = this.readerPreferences.keyAction(keyCode);
        return action != null && action != ReaderAction.NONE && performAction(mapAction(action));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases are never consumed here.
        return false;
    }

    @Override
    public void onNightModeChanged() {
        if (this.pageView != null) {
            this.pageView.onNightModeChanged();
        }
    }

    @Override
    public void onPause() {
        if (this.pageView != null) {
            this.pageView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (this.pageView != null) {
            this.pageView.onResume();
        }
    }

    @Override
    public void onSizeChanged() {
        if (this.pageView != null) {
            this.pageView.onSizeChanged();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setRightMargin(int margin) {
        // Only the right padding changes; for example a margin of 200 sets the right padding to
        // 200 px and keeps the other sides.
        View pageArea = findViewById(R.id.annotations_parent);
        if (pageArea != null) {
            pageArea.setPadding(pageArea.getPaddingLeft(), pageArea.getPaddingTop(), margin, pageArea.getPaddingBottom());
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // The value is handed to the activity's setRequestedOrientation, so it takes that method's
        // orientation constants.
        getChrome().activity.setRequestedOrientation(orientation);
    }

    @Override
    public void setBottomOffset(int offset) {
        // Only the bottom padding changes; the other sides are kept.
        View pageArea = findViewById(R.id.annotations_parent);
        if (pageArea != null) {
            pageArea.setPadding(pageArea.getPaddingLeft(), pageArea.getPaddingTop(), pageArea.getPaddingRight(), offset);
        }
    }

    @Override
    public void runOnUi(Runnable runnable) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, unlike
        // postUi, which always queues.
        getChrome().activity.runOnUiThread(runnable);
    }

    @Override
    public void showReaderMenu() {
        setMenuVisible(true);
    }

    @Override
    public boolean onOptionSelected(int optionId, View caller) {
        // Ids are checked in order and the first match returns; an unknown id returns false. Fit
        // also needs the caller view as its anchor, so a call with a null caller ignores it.
        if (optionId == R.id.toolbar_fit && this.fitPopup != null && caller != null) {
            this.fitPopup.onFitClicked(caller);
            return true;
        }
        if (optionId == R.id.next_page || optionId == R.id.next_page_bis) {
            gotoNextPage();
            return true;
        }
        if (optionId == R.id.previous_page || optionId == R.id.previous_page_bis) {
            gotoPreviousPage();
            return true;
        }
        if (optionId == R.id.screen_orientation_epub || optionId == R.id.screen_orientation_pdf) {
            new OrientationController(this.context, getChrome().activity, this, this.preferences).showOrientationDialog();
            return true;
        }
        if (optionId == R.id.display_settings) {
            showSettings();
            return true;
        }
        // The font buttons go through mapAction and performAction, so without a presenter they
        // return false.
        if (optionId == R.id.bookreader_larger_font_btn || optionId == R.id.bookreader_larger_font_btn_epub) {
            return performAction(mapAction(ReaderAction.FONT_INC));
        }
        if (optionId == R.id.bookreader_smaller_font_btn || optionId == R.id.bookreader_smaller_font_btn_epub) {
            return performAction(mapAction(ReaderAction.FONT_DEC));
        }
        if (optionId == R.id.bookinfos_btn) {
            // The book infos screen is opened from the handler queue rather than during the click.
            postToUi(new OpenBookRunnable(this, this.bookInfos));
            return true;
        }
        if (optionId == R.id.close_sliding_drawer) {
            // Assumes the side panel was built by an earlier showAnnotationsPanel call.
            this.sidePanel.applyMode(AbstractSidePanel.Mode.CLOSED);
            return true;
        }
        if (optionId == R.id.select_theme) {
            // Uses the presenter's reader settings without a check.
            new CssSelectionDialog(getChrome().activity, this.bookReaderPresenter.getReaderSettings()).show();
            return true;
        }
        return false;
    }

    @Override
    public MenuInflater getMenuInflaterView() {
        return getChrome().activity.getMenuInflater();
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds, counted by the main handler.
        this.handler.postDelayed(runnable, delay);
    }

    @Override
    public void postToUi(Runnable runnable) {
        // Always queues on the main handler, the same as runLater and postUi.
        this.handler.post(runnable);
    }

    @Override
    public void postUi(Runnable runnable) {
        this.handler.post(runnable);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (this.pageView != null) {
            this.pageView.setBackgroundColor(color);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getChrome().activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showSettings() {
        // The popup is built once with the presenter and its isPdfiumReader flag. It is anchored
        // on the toolbar's display settings action view, so this needs a presenter and a
        // ReaderChromeController chrome, since both are used without null checks.
        if (this.displaySettings == null) {
            this.displaySettings = new DisplaySettingsPopup(this.context, this, this.bookReaderPresenter, this.bookReaderPresenter.isPdfiumReader());
        }
        this.displaySettings.showDisplaySettingsPopup(getToolbar().getActionViewById(R.id.display_settings));
    }

    @Override
    public boolean isNightMode() {
        // False without a presenter; otherwise the presenter's reader settings decide.
        return this.bookReaderPresenter != null && this.bookReaderPresenter.getReaderSettings().isNightMode();
    }

    @Override
    public void setOpenCommand(BookOpenCommand command) {
        this.openCommand = command;
    }

    @Override
    public void updateBookmarks() {
    }

    public boolean isReady() {
        return true;
    }

    @Override
    public void updateProgress() {
    }

    @Override
    public void showAnnotation(Annotation annotation) {
        highlightAnnotation(annotation);
    }

    @Override
    public void updateTitle() {
        // Nothing is updated until book infos are known or when the chrome is not a
        // ReaderChromeController.
        if (this.bookInfos != null && this.uiController instanceof ReaderChromeController) {
            ((ReaderChromeController) this.uiController).updateBookTitle(this.bookInfos);
        }
    }

    @Override
    public boolean hasBook() {
        return this.bookInfos != null;
    }

    @Override
    public boolean isSelectionEnabled() {
        // Selection is available exactly when the layout had a selection editor.
        return this.selectionEditor != null;
    }

    @Override
    public boolean isZoomEnabled() {
        // Zoom is available only when the page view is a ZoomablePageView.
        return this.pageView instanceof com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
    }

    public int getPageHeight() {
        // Never less than 1: no page view, no bounds or a height of 0 all give 1, which keeps it
        // usable as a divisor.
        return this.pageView != null && this.pageView.getPageBounds() != null ? Math.max(1, this.pageView.getPageBounds().height()) : 1;
    }

    public void onPageLoaded(PageModel pageModel) {
    }

    public boolean isPageAvailable(int offset) {
        return true;
    }

    /**
     * Hook read by openBook to show or hide the page-number label.
     */
    public boolean shouldShowPageNumber() {
        return true;
    }
}
