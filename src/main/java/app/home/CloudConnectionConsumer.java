/*
 * Handles the Boolean result of a cloud pending-shares request on the main thread.
 */
package app.home;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.home.HomeActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class CloudConnectionConsumer implements Consumer {
    public final HomeActivity activity;

    public CloudConnectionConsumer(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void accept(Object obj) {
        // Expects a non-null Boolean: true shows the shared-books view, and false hides it and
        // reports the connection error.
        Boolean success = (Boolean) obj;
        ViewUtils2.setVisibilityFlag(this.activity.opdsSharedBooksView, success);
        if (!success.booleanValue()) {
            this.activity.displayCloudErrorConnection();
        }
    }
}
