/*
 * Turns Java calls into reading-system scripts in one of two ways: some methods build the script
 * and pass it to evaluate at once, and others post a task object that receives this instance and
 * reads its fields only when it runs. The reader view supplies both the web view and the book
 * reader, so without it getWebView returns null and the layout checks answer false. The snapshot
 * counter and the TTS flag are mutable state shared with the tasks and callers.
 */
package app.reader.epub.highlight;

import android.webkit.WebView;

import app.reader.jsbridge.ReadiumReaderView;
import app.reader.model2.EpubBookReader;
import app.reader.page.JsBridge;

import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError;
import com.ixrovel.android.reader.views.readium.SnapshotCounter;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import org.readium.sdk.android.launcher.model.ViewerSettings;

import timber.log.Timber;

/**
 * The Java side of the Readium reading system loaded in the reader's web view: every call becomes
 * a script (ReadiumSDK.reader.* or IxrovelReader.*) run on the main thread.
 */
public class ReaderJsApi extends JsBridge {

    /** Loads a URL (here javascript: URLs) in the web view. */
    public interface JsLoader {
        void load(CharSequence url);
    }

    /** Told the text zoom (percent) the settings ask for. */
    public interface TextZoomListener {
        void onTextZoomChanged(int textZoom);
    }

    public final JsLoader jsLoader;
    public final TextZoomListener textZoomListener;
    public final ReadiumReaderView readerView;
    public SnapshotCounter snapshotCounter;
    public boolean ttsEnabled;

    public ReaderJsApi(JsLoader jsLoader, TextZoomListener textZoomListener, ReadiumReaderView readerView) {
        this.jsLoader = jsLoader;
        this.textZoomListener = textZoomListener;
        this.readerView = readerView;
        this.callLogger = EmptyCallLogger.INSTANCE;
    }

    @Override
    public WebView getWebView() {
        return readerView != null ? readerView.webView : null;
    }

    public void setSnapshotCounter(SnapshotCounter snapshotCounter) {
        this.snapshotCounter = snapshotCounter;
    }

    private EpubBookReader getBookReader() {
        return readerView != null ? readerView.bookReader : null;
    }

    /** True when the spine item shown is laid out as fixed pages. */
    public boolean isFixedLayout() {
        EpubBookReader bookReader = getBookReader();
        return bookReader != null && bookReader.isCurrentFixedLayout();
    }

    /** Fixed pages, or a book that turns the app's theme off: the theme is then bypassed. */
    public boolean shouldUseFixedLayout() {
        EpubBookReader bookReader = getBookReader();
        // Either part alone bypasses the theme; a null book reader makes both parts false.
        return isFixedLayout() || (bookReader != null && bookReader.themeDisabled);
    }

    public void updateSettings(ViewerSettings viewerSettings) {
        executor.post(new SettingsUpdateTask(this, viewerSettings));
    }

    public void setStyles(String styles) {
        // The styles string is placed into the script unquoted, so callers must pass a script
        // expression such as a JSON array literal.
        evaluate("ReadiumSDK.reader.setStyles(" + styles + ");");
        // StylesChangedTask is posted to the UI thread only when a snapshot counter is set and a
        // reader view exists to run it on.
        if (snapshotCounter != null && readerView != null) {
            readerView.runOnUi(new StylesChangedTask(this));
        }
    }

    /** Opens the page a request names in the book already open in the reading system. */
    public void openPage(OpenPageRequest request) {
        if (request == null) {
            return;
        }
        // The first branch that matches wins, in this order: element CFI, element id, page index,
        // content URL. A request with an idref, a CFI and an element id therefore opens by CFI.
        // JSONObject.quote turns each value into a quoted, escaped string literal the script can
        // read.
        if (request.idref != null && request.elementCfi != null) {
            evaluate("ReadiumSDK.reader.openSpineItemElementCfi(" + JSONObject.quote(request.idref) + ", " + JSONObject.quote(request.elementCfi) + ");");
        } else if (request.idref != null && request.elementId != null) {
            evaluate("ReadiumSDK.reader.openSpineItemElementId(" + JSONObject.quote(request.idref) + ", " + JSONObject.quote(request.elementId) + ");");
        } else if (request.idref != null) {
            // spineItemPageIndex is 0-based, and openSpineItemPage takes a 1-based page. Index 2
            // therefore opens page 3, and a missing index opens page 1.
            int page = request.spineItemPageIndex != null ? request.spineItemPageIndex + 1 : 1;
            openSpineItemPage(request.idref, page);
        } else if (request.contentRefUrl != null) {
            evaluate("ReadiumSDK.reader.openContentUrl(" + JSONObject.quote(request.contentRefUrl) + ", " + JSONObject.quote(request.sourceFileHref != null ? request.sourceFileHref : "") + ");");
        } else {
            // toJSON may throw JSONException; in that case the exception is logged instead of the
            // warning.
            try {
                Timber.w("openPage: nothing to open in %s", request.toJSON());
            } catch (JSONException e) {
                Timber.e(e);
            }
        }
    }

    /** pageNumber is 1-based. */
    public void openSpineItemPage(String idref, int pageNumber) {
        executor.post(new OpenSpinePageTask(this, idref, pageNumber));
    }

    /** pageNumber is 1-based. */
    public void openPageNumber(int pageNumber) {
        executor.post(new OpenPageNumberTask(this, pageNumber));
    }

    public void searchText(String text, boolean caseSensitive) {
        executor.post(new SearchFindTask(this, text, caseSensitive));
    }

    public void cancelSearch() {
        executor.post(new SearchCancelTask(this));
    }

    public void endSearch() {
        executor.post(new SearchEndTask(this));
    }

    public void setTtsEnabled(boolean enabled) {
        // The flag is stored before the script is evaluated, so Java code sees the new value
        // whether or not the script has run yet.
        this.ttsEnabled = enabled;
        evaluate("IxrovelReader.tts.setEnabled(" + enabled + ");");
    }

    public void recordingDidRecord(StorageError error) {
        executor.post(new RecordingDidRecordTask(this, error));
    }

    /**
     * StorageSaveAction calls this with NONE, FORBIDDEN or SAVE_FAILED; the posted task carries
     * the outcome, namespace and key back to the page.
     */
    public void storageDidSave(StorageError error, Namespace namespace, String key) {
        executor.post(new StorageSaveNotifyTask(this, error, namespace, key));
    }

    /**
     * StorageDeleteAction calls this with NONE, FORBIDDEN or DELETE_FAILED, together with the
     * namespace and key it resolved.
     */
    public void storageDidDelete(StorageError error, Namespace namespace, String key) {
        executor.post(new StorageDeleteTask(this, error, namespace, key));
    }
}
