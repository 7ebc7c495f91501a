/*
 * Stamps documents with the current account and queues them for cloud upload, then refreshes the
 * caller's display and starts a sync. syncItems is the entry point and runs these steps in order:
 * uploadItems, refreshDisplay, then either the activity's own synchronize or a background cloud
 * sync started through the context. BookSynchronizer overrides both syncItems and uploadItems to
 * filter books before this flow.
 */
package app.library.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cloud.client.CloudService;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.library.document.DocumentApi;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Collection;
import java.util.Collections;

public class BaseSynchronizer<T extends DocumentApi> {
    /**
     * Null when built from a plain Context, which forces syncItems onto the background path.
     */
    @Nullable
    public final MnoActivity activity;
    public final Context context;
    public final Runnable refreshRunnable;
    public final CloudService cloudService;
    public final WritableDocumentService<T> synchroDocumentService;
    public final boolean displaySyncDialog;
    public static final int NO_FLAGS = 0;

    public BaseSynchronizer(@NonNull final MnoActivity mnoActivity,
                            @Nullable final Runnable refreshDisplayRunnable,
                            final CloudService subscription,
                            final WritableDocumentService<T> synchroDocumentService,
                            final boolean displaySyncDialog) {
        super();
        this.activity = mnoActivity;
        // Here the context is the activity itself, not its application context.
        this.context = mnoActivity;
        // A null callback is replaced by the shared no-op, so refreshRunnable is never null.
        this.refreshRunnable = refreshDisplayRunnable == null ? NoOpRunnable.INSTANCE : refreshDisplayRunnable;
        this.cloudService = subscription;
        this.synchroDocumentService = synchroDocumentService;
        this.displaySyncDialog = displaySyncDialog;
    }

    public BaseSynchronizer(final Context context,
                            final CloudService subscription,
                            final WritableDocumentService<T> synchroDocumentService,
                            final boolean displaySyncDialog) {
        super();
        this.activity = null;
        // Background-only variant: there is no activity and no display callback.
        this.refreshRunnable = NoOpRunnable.INSTANCE;
        this.context = context;
        this.cloudService = subscription;
        this.synchroDocumentService = synchroDocumentService;
        this.displaySyncDialog = displaySyncDialog;
    }

    public void syncItems(final Collection<T> items) {
        uploadItems(items);
        refreshDisplay();
        // Example: displaySyncDialog true with an activity hands off to activity.synchronize().
        // true without an activity, or false, starts the background service for the single cloud
        // sync type instead.
        if (displaySyncDialog && activity != null) {
            activity.synchronize();
        } else {
            BackgroundSyncService.startSync(context, false, Collections.singleton(SyncServiceType.BOOKARI_CLOUD), false);
        }
    }

    public void uploadItems(final Collection<T> items) {
        // Empty input returns before the subscription is read, so nothing is stamped or scheduled.
        if (items.isEmpty()) {
            return;
        }
        // The account id is read once and written to every item before scheduling, so the whole
        // batch carries the same account. The cast below requires the document service to be a
        // GenericDocumentService2 at runtime.
        int accountUuid = this.cloudService.getSubscription().getAccountUuid();
        for (final T item : items) {
            item.setAccountUuid(accountUuid);
        }
        ((GenericDocumentService2) synchroDocumentService).scheduleSync(items);
    }

    public void refreshDisplay() {
        if (this.refreshRunnable != null) {
            this.refreshRunnable.run();
        }
    }
}
