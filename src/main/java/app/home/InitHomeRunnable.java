/*
 * Builds the home activity's OPDS session, then its gallery controller and fragments; the session
 * is assigned first so the two later calls find it set.
 */
package app.home;

import app.opds.gallery.OpdsClientApi;

import com.ixrovel.android.home.HomeActivity;

public final class InitHomeRunnable implements Runnable {
    public final HomeActivity activity;

    public InitHomeRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        HomeActivity homeActivity = this.activity;
        homeActivity.opdsSession = new OpdsClientApi(homeActivity.application);
        homeActivity.ensureGalleryController();
        homeActivity.setupFragments();
    }
}
