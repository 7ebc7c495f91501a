/*
 * Refreshes the home activity's navigation state first, then its document lists;
 * navigationPresenter must be non-null when this runs.
 */
package app.home;

import com.ixrovel.android.home.HomeActivity;

public final class ReloadHomeRunnable implements Runnable {
    public final HomeActivity activity;

    @Override
    public final void run() {
        this.activity.navigationPresenter.refresh();
        this.activity.refreshDocuments();
    }

    public ReloadHomeRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }
}
