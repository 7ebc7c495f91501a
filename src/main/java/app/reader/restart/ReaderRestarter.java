/*
 * Restarts the reader by reopening the current book with a fresh reader intent. restart and
 * restartWhenReady queue a background task that may save the last-read state, then hand a
 * RestartTask to the UI thread. That task calls buildReloadIntent, which packs the engine, the
 * target location and the navigation history as JSON into the intent. The constructor registers
 * this object with the view and the presenter and resets both static request flags.
 */
package app.reader.restart;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import app.book.open.OpenBookUtil;
import app.io.zip.StringUtils;
import app.json.JsonArray;
import app.json.JsonObject;
import app.reader.actions.ReaderActivityHost;
import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.epub.AbstractBookReader;
import app.reader.request.NavigationHistory;

import com.ixrovel.json.JSONException;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Objects;

/**
 * Handles restart of a reader
 */
public class ReaderRestarter {
    public static boolean reloadRequested;
    public static boolean finishRequested;

    public final Context context;
    public final ReaderChromeCallbacks readerUi;
    public final AbstractBookReader presenter;

    public final ReaderActivityHost readerView;

    public ReaderRestarter(Context context, ReaderChromeCallbacks readerUIController,
            AbstractBookReader bookReaderPresenter,
            ReaderActivityHost readerView) {
        // Only the presenter and the view are checked here; RestartTask later casts the UI
        // controller.
        Objects.requireNonNull(bookReaderPresenter, "bookReaderPresenter MUST NOT be null");
        Objects.requireNonNull(readerView, "readerView MUST NOT be null");

        this.context = context;
        this.readerUi = readerUIController;
        this.presenter = bookReaderPresenter;
        this.readerView = readerView;

        this.readerView.setPageListener(this);
        bookReaderPresenter.renderer = this;

        reloadRequested = false;
        finishRequested = false;
    }

    public void restart(ReaderSDK readerSDK, String location) {
        Timber.d("===== MRA-889 >>> restart, location: " + location);
        // Always saves the last page read before restarting.
        restartWhenReady(readerSDK, location, true);
    }

    public void restartWhenReady(final ReaderSDK sdk, final String location, final boolean saveLastPageRead) {
        Timber.d("===== MRA-889 corr >>> restart, location: " + location + ", saveLastPageRead: " + saveLastPageRead);

        this.presenter.postBackgroundTask("RestartTask", new Runnable() {
            public void run() {
                restartInternal(sdk, location, saveLastPageRead);
            }
        });
    }

    public final void restartInternal(ReaderSDK readerSDK, String location, boolean saveLastPageRead) {
        Timber.d("===== MRA-889 corr >>> restartFromAsync, saveLastPageRead: " + saveLastPageRead);

        if (saveLastPageRead) {
            this.presenter.saveStateIfNeededFromAsync();
        }

        // True when the target is UNKNOWN or is the current engine. For example, READIUM while on
        // READIUM gives true, and RMSDK to READIUM gives false. RestartTask sets pendingOpen only
        // when this is true.
        final boolean saveLastPage = readerSDK == ReaderSDK.UNKNOWN || readerSDK == this.presenter.readerSDK;

        this.readerView.runOnUi(new RestartTask(this, readerSDK, location, saveLastPage));
    }

    public final Intent buildReloadIntent(ReaderSDK readerSDK, String reopenLocation) {
        Intent intent = OpenBookUtil.createReaderIntent(this.context, this.presenter.bookInfos, readerSDK, null);
        intent.putExtra("RELOAD", true);

        // LOCATION is added only when StringUtils.hasText accepts the location; otherwise the
        // intent has no LOCATION extra.
        if (StringUtils.hasText(reopenLocation)) {
            Timber.d("===== getReloadIntent, location: " + reopenLocation);
            intent.putExtra("LOCATION", reopenLocation);
        }

        // Serialized as {states:[{first,second},...],position:n}. For example, two history entries
        // at position 1 give a states array of two elements and position 1.
        NavigationHistory history = this.presenter.pageController.navigationHistory;
        JsonObject historyJson = new JsonObject();

        try {
            // states (list of pairs)
            JsonArray jsonStates = new JsonArray();
            historyJson.put("states", jsonStates);
            for (Pair state : history.history) {
                JsonObject jsonPair = new JsonObject();
                jsonPair.put("first", state.first);
                jsonPair.put("second", state.second);
                jsonStates.put(jsonPair);
            }

            // position
            historyJson.put("position", history.position);
        } catch (JSONException e) {
            // On a JSON error, the partly filled object is still attached below.
            Timber.e(e);
        }

        intent.putExtra("HISTORY", historyJson.toString());
        return intent;
    }
}
