/*
 * Opens OpdsHomeActivity when a network is available, and otherwise shows the Wi-Fi activation
 * alert. It follows the same flow as GotoBookstoreRunnable.
 */
package app.pair;

import android.util.Log;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.opds.activities.OpdsHomeActivity;

import java.util.Objects;

public final class GotoCatalogsRunnable implements Runnable {
    public final MnoActivity activity;

    public GotoCatalogsRunnable(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void run() {
        MnoActivity mnoActivity = this.activity;
        // A null activity fails here with a NullPointerException before anything is logged.
        Objects.requireNonNull(mnoActivity);
        Log.i("MnoActivity", "gotoCatalogs ");
        if (mnoActivity.isNetworkAvailable()) {
            mnoActivity.launchUniqueActivity(OpdsHomeActivity.class);
        } else {
            mnoActivity.showWifiActivationAlert();
        }
    }
}
