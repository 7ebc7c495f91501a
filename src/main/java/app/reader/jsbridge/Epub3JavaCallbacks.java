/*
 * Receives the callbacks that the reading system's JavaScript makes into the app, one public
 * method per event. Methods marked JavascriptInterface run on the web view's bridge thread, so
 * nearly all of them post a runnable through presenter.host.runOnUi instead of touching views
 * directly. The presenter field is dereferenced without null checks, so it must be assigned before
 * the page script starts calling in. When snapshotCounter is null, the settings, styles and
 * viewport callbacks skip their snapshot runnables. contentRefUrlsPageComputed is the one callback
 * that does its work on the bridge thread, tagging each cached page model with its
 * table-of-contents entry.
 */
package app.reader.jsbridge;

import app.reader.actions.BaseReaderView;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.text.Html;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.page.PageModel;
import app.reader.callbacks.FootnoteDismissListener;
import app.reader.callbacks.TitleContent;
import app.reader.chrome.ReaderChromeBase;
import app.reader.epub.highlight.BookFileStore;
import app.reader.epub.highlight.StorageSupplier;
import app.reader.epub.highlight.SyncContext;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub.highlight.StorageSaveTask;
import app.reader.epub3.abr.AnnotationJsonUpdater;
import app.reader.epub3.abr.HideViewRunnable;
import app.reader.epub3.abr.LoadPageRunnable;
import app.reader.epub3.abr.PageBitmapLoader;
import app.reader.epub3.abr.ShowViewRunnable;
import app.reader.model3.TocEntry;
import app.reader.render.PageModelSparseList;
import app.util.text.StringHelpers;

import com.ixrovel.android.reader.activities.ImageOverlayActivity;
import com.ixrovel.android.reader.activities.ReadiumWebViewFragment;
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter.SearchReaderView.SearchStatus;
import com.ixrovel.android.reader.presenters.TocPresenter;
import com.ixrovel.android.reader.views.EpubWebView;
import com.ixrovel.android.reader.views.readium.ReadiumPageView;
import com.ixrovel.android.reader.views.readium.SnapshotCounter;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Epub3JavaCallbacks {
    public final ReadiumWebViewFragment readiumFragment;

    /**
     * Shared with GestureCallbacks through the same presenter type; its defaultPrevented and
     * skipViewportUpdate flags are read and written from several callbacks here.
     */
    public Epub3AbrPresenter presenter;

    /**
     * Acts only as a switch here: a null value turns off the selection, style and viewport-move
     * runnables.
     */
    public SnapshotCounter snapshotCounter;

    public final EpubWebView webView;

    public Epub3JavaCallbacks(ReadiumWebViewFragment readiumFragment, EpubWebView webView) {
        this.readiumFragment = readiumFragment;
        this.webView = webView;
    }

    /**
     * A missing "jump" key yields false, and malformed JSON is logged and also yields false; for
     * example {"jump":true} gives true and "{}" gives false.
     */
    public final boolean parseJump(String s) {
        boolean jump = false;
        try {
            jump = (new JSONObject(s)).optBoolean("jump");
        } catch (JSONException e) {
            StringHelpers.logOrgJsonError(e, StringHelpers.newBuilder(""), "Epub3JavaCallbacks", e);
        }
        return jump;
    }

    @JavascriptInterface
    public void onReaderInitialized() {
        final Epub3AbrPresenter presenter = this.presenter;
        StorageSupplier task = new StorageSupplier(presenter);
        // The storage load is deferred until subscription and runs on the io scheduler. Its result
        // is delivered on the main thread to SyncContext, and the chain is tied to the chrome
        // activity's lifecycle.
        Observable.defer(task).compose(((app.reader.actions.BaseReaderView) presenter.host).getChrome().activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SyncContext(presenter), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    @JavascriptInterface
    public void onSettingsApplied() {

        if (snapshotCounter != null) {
            presenter.host.runOnUi(new HighlightSelectionTask(this));
        }
    }

    @JavascriptInterface
    public void onStylesApplied() {
        if (snapshotCounter != null) {
            presenter.host.runOnUi(new StylesAppliedRunnable(this));
        }
    }

    @JavascriptInterface
    public void onPageLoaded() {
    }

    @JavascriptInterface
    public void onContentLoaded(String spineItemStr) {
        presenter.host.runOnUi(new AnnotationJsonUpdater(presenter, spineItemStr));
    }

    @JavascriptInterface
    public void onContentDocumentLoadStart() {
        // The web view's zoom is reset as each new content document starts loading, so a zoom from
        // the previous document does not carry over.
        presenter.host.runOnUi(webView::resetScale);
    }

    /**
     * Expects a JSON object mapping each content ref URL to its computed page, such as
     * {"ch1.xhtml":0,"ch2.xhtml":12}; a value that is not an int becomes 0. A parse error is
     * logged, the map keeps whatever entries were read, and the method goes on.
     */
    @JavascriptInterface
    public void contentRefUrlsPageComputed(String mapJson) {
        Map<String, Integer> refUrlsPages = new HashMap<>();

        try {
            JSONObject json = new JSONObject(mapJson);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String refUrl = keys.next();
                refUrlsPages.put(refUrl, json.optInt(refUrl, 0));
            }
        } catch (JSONException e) {
            StringHelpers.logOrgJsonError(e, StringHelpers.newBuilder(""), "Epub3JavaCallbacks", e);
        }

        final Epub3AbrPresenter presenter = this.presenter;
        TocPresenter tocPresenter = presenter.getTocPresenter();
        PageModelSparseList pageModels = presenter.pageModelCache;
        final Map<String, TocEntry> refUrlsEntries = new HashMap<>();
        List<TocEntry> flattenedTocEntries;

        for (String refUrl : refUrlsPages.keySet()) {
            TocEntry foundEntry = null;
            // The table is flattened again for each ref URL, and the first entry whose locator has
            // an equal contentRefUrl wins. When none matches, null is stored, so that page's
            // pageText becomes null later.
            flattenedTocEntries = tocPresenter.flatten(tocPresenter.getTocTable());
            for (int i = 0; i < ((ArrayList<TocEntry>) flattenedTocEntries).size(); i++) {
                TocEntry entry = ((ArrayList<TocEntry>) flattenedTocEntries).get(i);
                // Every flattened entry is cast to ReadiumTocEntry, and the list itself to
                // ArrayList; a different type would throw ClassCastException on the bridge thread.
                if (StringUtils.areEqual(((app.reader.model2.ReadiumTocEntry) entry).toLocator().contentRefUrl, refUrl)) {
                    foundEntry = entry;
                    break;
                }
            }

            refUrlsEntries.put(refUrl, foundEntry);
        }

        // Each page takes the ref with the highest page at or below its own internal number. With
        // a at 0 and b at 5, page 7 gets b's entry and page 3 gets a's. A page before every ref
        // gets null. On equal pages, the first key iterated is kept, because the comparison is
        // strict.
        for (PageModel pageModel : pageModels) {
            final int pageIndex = pageModel.internalPageNumber;
            String maxPageContentRef = null;
            Integer maxPageComputed = null;
            for (String refUrl : refUrlsPages.keySet()) {
                Integer refPage = refUrlsPages.get(refUrl);
                if (refPage != null && refPage <= pageIndex
                        && (maxPageComputed == null || maxPageComputed < refPage)) {
                    maxPageComputed = refPage;
                    maxPageContentRef = refUrl;
                }
            }

            pageModel.pageText = maxPageContentRef != null ? refUrlsEntries.get(maxPageContentRef)
                    : null;
        }
    }

    @JavascriptInterface
    public void onContentWillRender() {
        presenter.host.runOnUi(new ContentWillRenderRunnable(this));
    }

    @JavascriptInterface
    public void onContentDidRender() {
        presenter.host.runOnUi(new TextSentence(this));
    }

    @JavascriptInterface
    public void onViewportWillMove(String s) {
        // When skipViewportUpdate is set, the view is not hidden. The flag is left set here and
        // cleared only in onViewportDidMove, so one skip covers one will-move and did-move pair.
        if (!presenter.skipViewportUpdate) {
            presenter.host.runOnUi(new HideViewRunnable(presenter));
        }

        final boolean moveTo = parseJump(s);

        if (snapshotCounter != null) {
            presenter.host.runOnUi(new ViewportWillMoveRunnable(this, moveTo));
        }
    }

    @JavascriptInterface
    public void onViewportWillResize() {
    }

    @JavascriptInterface
    public void onViewportDidMove(String s) {
        if (!presenter.skipViewportUpdate) {
            presenter.host.runOnUi(new ShowViewRunnable(presenter));
        }
        // The flag is cleared after the check, whatever its value, so the next move hides and
        // shows the view again.
        presenter.skipViewportUpdate = false;

        final boolean moveTo = parseJump(s);

        if (snapshotCounter != null) {
            presenter.host.runOnUi(new ViewportDidMoveRunnable(this, moveTo));
        }

    }

    @JavascriptInterface
    public void onStyleSheetsChanged(String jsonStylesheets) {
    }

    @JavascriptInterface
    public void onPaginationChanged(String s) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(s);
            // PaginationInfo reads the whole payload, while the page list below comes from the
            // nested or top-level object.
            app.reader.page.PaginationInfo info = new app.reader.page.PaginationInfo(json);
            // The reading system's open pages, under "paginationInfo" when it nests them; a change
            // with an initiator comes from the user.
            org.json.JSONObject pagination = json.optJSONObject("paginationInfo") != null ? json.getJSONObject("paginationInfo") : json;
            org.json.JSONArray openPages = pagination.optJSONArray("openPages");
            java.util.List<app.reader.page.PageInfo> pages = new java.util.ArrayList<>();
            for (int i = 0; openPages != null && i < openPages.length(); i++) {
                org.json.JSONObject page = openPages.getJSONObject(i);
                // Missing numeric fields default to 0 and a missing idref to an empty string. The
                // first open page is passed as the current page.
                pages.add(new app.reader.page.PageInfo(page.optInt("spineItemPageIndex"), page.optInt("spineItemPageCount"), page.optString("idref"), page.optInt("spineItemIndex"), page.optInt("spineItemIndex")));
            }
            // A payload with no open pages posts nothing, so the presenter keeps its previous
            // pagination.
            if (!pages.isEmpty()) {
                presenter.host.runOnUi(new app.reader.epub.highlight.PaginationChangedTask(presenter, pages.get(0), info, pages, !json.isNull("initiator")));
            }
        } catch (JSONException e) {
            StringHelpers.logOrgJsonError(e, StringHelpers.newBuilder(""), "Epub3JavaCallbacks", e);
        }
    }

    @JavascriptInterface
    public void searchEnded(boolean success) {
        // This is not posted to the UI thread; notifyStatus runs on the bridge thread that
        // delivered the result.
        presenter.getDowngradedSearchPresenter().notifyStatus(success ? SearchStatus.Succeeded : SearchStatus.Failed);
    }

    @JavascriptInterface
    public void onLog(String message) {
    }

    @JavascriptInterface
    public void getBookmarkData(String data) {
    }

    @JavascriptInterface
    public void notifyStorageChanged(String local) {
        StringUtils.truncate(local, 100);
        BookFileStore fileStore = presenter.bookSession;
        // The storage string is written on the io scheduler without waiting, so successive
        // notifications can be saved in any order the scheduler runs them.
        Schedulers.io().scheduleDirect(new StorageSaveTask(fileStore, local));
    }

    @JavascriptInterface
    public void redrawPageFinished() {
        presenter.host.runOnUi(new StartSelectionTask(this));
    }

    @JavascriptInterface
    public void previewPageFinished(final boolean hasMovedPage, final int pageIndex) {
        presenter.host.runOnUi(new PreviewPageFinishedRunnable(this, hasMovedPage, pageIndex));
    }

    @JavascriptInterface
    public void displayFootnote(String jsonFootnote) {
        final ReadiumWebViewFragment readiumFragment = this.readiumFragment;
        TitleContent footnote;
        try {
            JSONObject json = new JSONObject(jsonFootnote);
            // Missing fields fall back to position 0,0 and empty title and content.
            footnote = new TitleContent(json.optInt("x", 0), json.optInt("y", 0), json.optString("title", ""),
                    json.optString("content", ""));
        } catch (JSONException e) {
            Log.e("Footnote", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
            // A payload that fails to parse still shows a dialog, with position -1,-1 and an empty
            // title and message.
            footnote = new TitleContent(-1, -1, "", "");
        }
        final TitleContent note = footnote;
        // Title and content are rendered as HTML, and dismissing the dialog notifies the fragment
        // through FootnoteDismissListener.
        presenter.host.runOnUi(() -> AppUtils.Helpers.createDialogBuilder(readiumFragment.getContext()).setTitle(Html.fromHtml(note.title))
                .setMessage(Html.fromHtml(note.content))
                .setOnDismissListener(new FootnoteDismissListener(readiumFragment)).show());
    }

    @JavascriptInterface
    public void imageZoomed(final String link) {
        final Epub3AbrPresenter presenter = this.presenter;
        // Inline zoom opens the image in place, in the reader's web page panel when its layout has
        // one, and leaves the default action allowed.
        if (((BaseReaderView) presenter.host).webPageController != null) {
            ((BaseReaderView) presenter.host).openLink(link);
            presenter.defaultPrevented = false;
        } else {
            // The bitmap load is wrapped in a FutureTask and published in ImageOverlayActivity's
            // static pendingImage before the page-load runnable is posted.
            FutureTask readPageTask = new FutureTask<>(new PageBitmapLoader(presenter, link));
            ImageOverlayActivity.pendingImage = readPageTask;
            final LoadPageRunnable loadPageTask = new LoadPageRunnable(presenter, link);
            presenter.host.runOnUi(loadPageTask);

            // The task runs synchronously here on the bridge thread, so a caller of get on
            // pendingImage blocks until the bitmap has been loaded.
            readPageTask.run();
        }
    }

    @JavascriptInterface
    public void preventDefault() {
        // Only this callback sets the flag; imageZoomed and both pinch callbacks set it back to
        // false.
        presenter.defaultPrevented = true;
    }

    @JavascriptInterface
    public void notifyInternalLinkJump() {
        final Epub3AbrPresenter presenter = this.presenter;
        // After an internal link jump, the current page's bitmap and the controller's page cache
        // are dropped on the UI thread, so pages rendered for the old position are not reused.
        presenter.host.runOnUi(() -> {
            ((ReadiumPageView) ((ReadiumReaderView) presenter.host).pageView).dropBitmapFromPageModel();
            presenter.pageController.pageCache.clear();
        });
    }
}
