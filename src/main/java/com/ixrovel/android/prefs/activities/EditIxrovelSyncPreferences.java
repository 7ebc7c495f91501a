/*
 * A sync settings screen that reads the FIRST_SYNC extra and defers its setup to a
 * SyncInitRunnable that runs once the application is initialized. A folder picked through an
 * activity result is kept with persistent access and saved as the sync folder. On pause and stop
 * it pushes sync state through syncManager, so syncManager must be non-null by the time those
 * callbacks run.
 */
package com.ixrovel.android.prefs.activities;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.prefs.sync.SyncPreferencesFragment;
import app.prefs.sync.SyncInitRunnable;
import app.ui.util.StoragePathHelper;
import app.cloud.client.CloudService;
import app.sync2.CloudAccountListener;

import com.ixrovel.android.cloud.services.BackgroundSyncService;

public class EditIxrovelSyncPreferences extends AbsDefaultPreferenceActivityCompat implements CloudAccountListener {
    public SyncPreferencesFragment syncHelper;
    public CloudService syncManager;
    public boolean firstSync;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 4202 with RESULT_OK is handled; data must then be non-null, or getData()
        // throws.
        if (requestCode == 4202 && resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri footUri = data.getData();
            // Persistable read and write grants keep access to the picked location after the app
            // restarts.
            contentResolver.takePersistableUriPermission(footUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            String sdCardPath = StoragePathHelper.getSdCardPath(footUri, this);
            syncManager.userPreferences.setSyncFolder(sdCardPath);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extra means false, so the onPause flag copy is skipped.
        firstSync = getIntent().getBooleanExtra("FIRST_SYNC", false);
        runAfterApplicationInitialized(new SyncInitRunnable(this));
    }

    @Override
    public void onDisableCloudAccount() {
        // Turning the cloud account off closes this screen.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(firstSync) {
            // Only in the first-sync flow, the subscription's sync feature flag is copied into the
            // static BackgroundSyncService.syncing.
            BackgroundSyncService.syncing = syncManager.getSubscription().getFeatures().isSync();
        }
    }

    @Override
    public void onStop() {
        // Auto-sync is updated before super.onStop runs.
        syncManager.updateAutoSync();
        super.onStop();
    }

    @Override
    public void onActivateCloudAccount() {
    }
}
