/*
 * Opens PartnerBookstoreActivity from MnoActivity when a network is available, and otherwise shows
 * the Wi-Fi activation alert. Each run is logged first.
 */
package app.pair;

import android.util.Log;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.PartnerBookstoreActivity;

import java.util.Objects;

public final class GotoBookstoreRunnable implements Runnable {
    public final MnoActivity activity;

    public GotoBookstoreRunnable(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void run() {
        MnoActivity mnoActivity = this.activity;
        // A null activity fails here with a NullPointerException before anything is logged.
        Objects.requireNonNull(mnoActivity);
        Log.i("MnoActivity", "gotoBookstore ");
        if (mnoActivity.isNetworkAvailable()) {
            mnoActivity.launchUniqueActivity(PartnerBookstoreActivity.class);
        } else {
            mnoActivity.showWifiActivationAlert();
        }
    }
}
