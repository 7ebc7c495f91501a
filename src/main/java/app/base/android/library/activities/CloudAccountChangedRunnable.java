package app.base.android.library.activities;

import com.ixrovel.android.library.activities.GlobalNavigationView;
import com.ixrovel.android.library.activities.TabbedActivity;

/**
 * The cloud account was activated or disabled: refresh the account part of the drawer (avatar,
 * last sync) and the counters.
 */
public final class CloudAccountChangedRunnable implements Runnable {
    public final TabbedActivity activity;

    public CloudAccountChangedRunnable(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TabbedActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        GlobalNavigationView navigationView = activity.navigationView;
        if (navigationView != null) {
            navigationView.setAvatarInfo();
        }
        activity.refreshNavDrawerInfos();
    }
}
