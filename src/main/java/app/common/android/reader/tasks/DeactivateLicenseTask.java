/*
 * Stores a blocked licence state with a localized message, marks the reader's finish as requested
 * for the restarter, and finishes the reader activity.
 */
package app.common.android.reader.tasks;

import app.reader.restart.ReaderRestarter;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.license.LicenseState;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * The navigation drawer's deactivate item: this device's licence is given up (stored as blocked)
 * and the reader closes.
 */
public final class DeactivateLicenseTask implements Runnable {
    public final ReaderActivity activity;

    public DeactivateLicenseTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BookariApplication application = BookariApplication.instance;
        // With no licence manager the state is not stored, but the reader still closes.
        if (application.licenseManager != null) {
            application.licenseManager.setLicense(LicenseState.BLOCKED, this.activity.getString(R.string.license_deactivated), false);
        }
        // Set before finish(), so code run during the activity's teardown already sees that
        // finishing was requested.
        ReaderRestarter.finishRequested = true;
        this.activity.finish();
    }
}
