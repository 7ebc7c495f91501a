/*
 * Wraps the home activity's setupFragments call in a Runnable so it can be queued and run later.
 */
package app.home;

import com.ixrovel.android.home.HomeActivity;

public final class RefreshHomeRunnable implements Runnable {
    public final HomeActivity activity;

    public RefreshHomeRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        this.activity.setupFragments();
    }
}
