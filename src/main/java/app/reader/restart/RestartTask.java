/*
 * UI-thread step of a reader restart: builds the reload intent from the owning restarter and
 * reopens the book through AndroidUtils.restartOrOpen.
 */
package app.reader.restart;

import android.content.Intent;

import app.reader.chrome.ReaderChromeBase;
import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.chrome.ReaderChromeController;
import app.ui.util.AndroidUtils;

import com.ixrovel.library.services.readerengines.ReaderSDK;

public final class RestartTask implements Runnable {
    public final ReaderSDK sdk;
    public final String location;
    public final boolean saveLastPage;
    public final ReaderRestarter owner;

    public RestartTask(ReaderRestarter owner, ReaderSDK sdk, String location, boolean saveLastPage) {
        this.owner = owner;
        this.sdk = sdk;
        this.location = location;
        this.saveLastPage = saveLastPage;
    }

    public void run() {
        ReaderRestarter self = owner;
        ReaderSDK targetSdk = sdk;
        String loc = location;
        boolean saveLast = saveLastPage;

        ReaderChromeCallbacks uiController = self.readerUi;
        Intent restartIntent = self.buildReloadIntent(targetSdk, loc);
        ReaderChromeBase chrome = (ReaderChromeController) uiController;
        // For a restart on the same engine, pendingOpen is set first. If ReaderUiFinishTask runs
        // during the restart, it then finishes the activity without closing the presenter or
        // shutting down its reader thread.
        if (saveLast) {
            chrome.pendingOpen = true;
        }
        AndroidUtils.restartOrOpen(chrome.activity, restartIntent);
    }
}
