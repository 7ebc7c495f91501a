package app.pair;

import com.ixrovel.android.library.activities.TabbedActivity;

/**
 * Refreshes the tabs of the activity it was built with and shows the first due popup of its queue.
 */
public final class TabbedStartRunnable implements Runnable {
    public final TabbedActivity activity;

    public TabbedStartRunnable(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int flag = TabbedActivity.NONE;
        activity.refreshFragment();
        activity.showNextPopup();
    }

}
