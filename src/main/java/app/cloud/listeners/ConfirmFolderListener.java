package app.cloud.listeners;

import android.app.Activity;

import app.library.LibraryDataManager;

import com.ixrovel.android.cloud.activities.CloudSelectFolderActivity;

/**
 * "Yes" of the sync folder confirmation: stores the chosen folder as the sync folder and closes
 * the folder screen.
 */
public final class ConfirmFolderListener implements Runnable {
    public final CloudSelectFolderActivity activity;
    public final String folder;

    public ConfirmFolderListener(CloudSelectFolderActivity activity, String folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public void run() {
        ((LibraryDataManager) activity.getAppModel()).cloudService.userPreferences.setSyncFolder(folder);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
