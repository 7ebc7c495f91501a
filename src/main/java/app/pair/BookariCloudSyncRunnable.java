/*
 * Runnable that starts a sync of the single service BOOKARI_CLOUD through the activity's
 * preferenceStore.
 */
package app.pair;

import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Collections;

public final class BookariCloudSyncRunnable implements Runnable {
    public final MnoActivity activity;

    public BookariCloudSyncRunnable(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void run() {
        // The one-element set keeps every other available service out of this sync.
        // preferenceStore must be non-null here.
        this.activity.preferenceStore.synchronize(Collections.singleton(SyncServiceType.BOOKARI_CLOUD), false);
    }
}
