/*
 * Starts a sync of every service that preferenceStore's provider reports as available, passing the
 * stored refresh flag to synchronize.
 */
package app.pair;

import app.cloud.sync2.SyncDialogManager;

import com.ixrovel.android.library.activities.MnoActivity;

public final class SyncRefreshRunnable implements Runnable {
    public final MnoActivity activity;
    public final boolean refresh;

    public SyncRefreshRunnable(MnoActivity mnoActivity, boolean z) {
        this.activity = mnoActivity;
        this.refresh = z;
    }

    @Override
    public final void run() {
        boolean z = this.refresh;
        SyncDialogManager syncDialogManager = this.activity.preferenceStore;
        // The service list is read when run() executes, not when the runnable is constructed.
        syncDialogManager.synchronize(syncDialogManager.serviceProvider.getAvailableServices(), z);
    }
}
