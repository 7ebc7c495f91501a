package app.prefs.sync;

import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Runs once the application is initialised: takes the cloud service and shows the sync settings
 * fragment in the settings frame.
 */
public final class SyncInitRunnable implements Runnable {
    public final EditIxrovelSyncPreferences activity;

    public SyncInitRunnable(EditIxrovelSyncPreferences activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EditIxrovelSyncPreferences activity = this.activity;
        activity.syncManager = activity.application.libraryManager.cloudService;
        activity.syncHelper = new SyncPreferencesFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_wrapper, activity.syncHelper)
                .commitAllowingStateLoss();
    }
}
