/*
 * Bundles what a URMS sign-in needs: the application, the activity, the loading dialog and the
 * store, plus the store cache read from the library manager once, at construction. The inner
 * SyncCallback joins a CountDownLatch to an optional follow-up. A thread awaiting the latch is
 * therefore released once as many books as the latch's count have been delivered.
 * UrmsLoginCallback uses this handler's activity and dialog fields.
 */
package app.invite.handlers;

import app.annotation.StoreCache;
import app.drm.service.IndividualSuccessCallback;
import app.drm.urms.UrmsDrmSystem;
import app.reader.model3.BookStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Saves the URMS account of a sign-in and waits for the URMS bookshelf to come in.
 */
public class UrmsDrmImportHandler {
    public final BookariApplication application;
    public final MnoActivity activity;
    public final MaterialDialog dialog;
    public final BookStore store;
    public final StoreCache storeManager;

    public UrmsDrmImportHandler(BookariApplication application, MnoActivity activity, MaterialDialog dialog, BookStore store) {
        this.application = application;
        this.activity = activity;
        this.dialog = dialog;
        this.store = store;
        this.storeManager = application.libraryManager.storeCache;
    }

    /**
     * Releases the waiting sign-in once the bookshelf hands back a book; afterSync, when given,
     * runs after that.
     */
    public class SyncCallback implements IndividualSuccessCallback<BookInfos> {
        public final UrmsDrmSystem drmSystem;
        public final CountDownLatch latch;
        public final Runnable afterSync;

        public SyncCallback(UrmsDrmSystem drmSystem, CountDownLatch latch, Runnable afterSync) {
            this.drmSystem = drmSystem;
            this.latch = latch;
            this.afterSync = afterSync;
        }

        @Override
        public void onBookInfos(BookInfos book) {
            // The latch is counted down before afterSync runs, so the waiting thread is released
            // even if afterSync throws.
            latch.countDown();
            if (afterSync != null) {
                afterSync.run();
            }
        }
    }
}
