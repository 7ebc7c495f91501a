/*
 * Rx consumer that handles the end of a refresh. It marks the application's RefreshTask finished,
 * turns off cover cache flushing and then redraws the activity.
 */
package app.pair;

import app.refresh.RefreshTask;

import com.ixrovel.android.library.activities.MnoActivity;

public final class DisplayRefreshConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final MnoActivity activity;

    public DisplayRefreshConsumer(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void accept(Object obj) {
        MnoActivity mnoActivity = this.activity;
        ((Boolean) obj).booleanValue();
        boolean exitRequested = MnoActivity.initialized;
        // Finishes the task that TrueSupplier starts with execute(). refreshDisplay runs only
        // after the task is finished and cover flushing is off.
        RefreshTask.forApplication(mnoActivity.application).finish();
        mnoActivity.application.setFlushCoverCache(false);
        mnoActivity.refreshDisplay();
    }
}
