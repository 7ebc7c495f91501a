/*
 * Starts loading an OPDS feed at url into the home activity's shared-books panel, using the
 * activity's OPDS session and showing a loading state while it runs.
 */
package app.home;

import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.opds.utils.OpdsLoaderTask;

public final class OpdsLoaderRunnable implements Runnable {
    public final HomeActivity activity;
    public final String url;
    public final boolean flag;

    public OpdsLoaderRunnable(HomeActivity activity, String url, boolean flag) {
        this.activity = activity;
        this.url = url;
        this.flag = flag;
    }

    @Override
    public final void run() {
        HomeActivity homeActivity = this.activity;
        boolean flag = this.flag;
        OpdsLoaderTask opdsLoaderTask = new OpdsLoaderTask(this.url, flag, homeActivity, homeActivity.sharedBooksPanel, null, homeActivity.opdsSession, homeActivity, false, EmptyListArea.LOADING);
        // The task is stored on the activity before loading starts, so the activity holds it for
        // the whole time it runs.
        homeActivity.currentOpdsTask = opdsLoaderTask;
        opdsLoaderTask.startLoading();
    }
}
