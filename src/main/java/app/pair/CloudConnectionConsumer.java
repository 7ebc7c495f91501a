/*
 * Listens for a boolean connection result from an RxJava stream and asks the tabbed activity to
 * show its cloud connection error when the result is false.
 */
package app.pair;

import com.ixrovel.android.library.activities.TabbedActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class CloudConnectionConsumer implements Consumer {

    public final TabbedActivity activity;

    public CloudConnectionConsumer(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        // The cast expects a Boolean value, and a null value would fail when it is unboxed in the
        // check below.
        Boolean connected = (Boolean) obj;
        if (!connected) {
            activity.displayCloudErrorConnection();
        }
    }
}
