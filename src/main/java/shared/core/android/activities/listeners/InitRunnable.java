package shared.core.android.activities.listeners;

import com.ixrovel.android.library.activities.PartnerBookstoreActivity;

/**
 * The partner store on resume, once the data is loaded: listen again for the end of downloads
 * (stopped on pause) and resume the web page.
 */
public final class InitRunnable implements Runnable {
    public final PartnerBookstoreActivity activity;

    public InitRunnable(PartnerBookstoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PartnerBookstoreActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        if (activity.stopReceiverRegistration != null) {
            activity.stopReceiverRegistration.register();
        }
        if (activity.webView != null) {
            activity.webView.onResume();
        }
    }
}
