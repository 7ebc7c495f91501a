/*
 * Opens sync settings when possible. With no network it shows the Wi-Fi alert. With a valid cloud
 * subscription it starts EditIxrovelSyncPreferences. Otherwise it starts a cloud sign-in built
 * from preferenceStore's dialog manager and service provider.
 */
package app.pair;

import android.content.Intent;

import app.library.LibraryDataManager;
import app.cloud.login.CloudLoginManager;
import app.cloud.sync2.SyncDialogManager;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;

public final class SyncPreferencesRunnable implements Runnable {
    public final MnoActivity activity;

    public SyncPreferencesRunnable(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void run() {
        MnoActivity mnoActivity = this.activity;
        if (mnoActivity.isNetworkAvailable()) {
            // getAppModel() must return a LibraryDataManager here; any other type throws
            // ClassCastException.
            if (((LibraryDataManager) mnoActivity.getAppModel()).cloudService.isSubscriptionValid()) {
                mnoActivity.startActivity(new Intent(mnoActivity, EditIxrovelSyncPreferences.class));
            } else {
                SyncDialogManager syncDialogManager = mnoActivity.preferenceStore;
                // preferenceStore must be non-null, because its dialogManager and serviceProvider
                // feed the login manager.
                new CloudLoginManager(syncDialogManager.dialogManager, syncDialogManager.serviceProvider, mnoActivity, true).startSignIn(null);
            }
            return;
        }
        mnoActivity.showWifiActivationAlert();
    }
}
