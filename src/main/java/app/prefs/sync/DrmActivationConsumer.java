/*
 * RxJava consumer that acts on a no-network flag such as the one NetworkAvailableSupplier emits.
 * When the flag is true it shows the internet-needed dialog. Otherwise it opens a login dialog
 * prefilled with the account, vendor and DRM from drmInfo, or the service's general login when
 * drmInfo is null. Both login calls receive a callback that calls the activity's updateDisplay.
 */
package app.prefs.sync;

import com.hw.cookie.drm.DrmInfo;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

import app.eula.AppUtils;

public final class DrmActivationConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final ManageDrmAccountsActivity activity;
    public final DrmInfo drmInfo;

    public DrmActivationConsumer(ManageDrmAccountsActivity manageDrmAccountsActivity, DrmInfo drmInfo) {
        this.activity = manageDrmAccountsActivity;
        this.drmInfo = drmInfo;
    }

    @Override
    public final void accept(Object obj) {
        ManageDrmAccountsActivity manageDrmAccountsActivity = this.activity;
        DrmInfo drmInfo = this.drmInfo;
        Boolean bool = (Boolean) obj;
        // The supplied value is true when no network is available
        if (bool.booleanValue()) {
            AppUtils.Helpers.showInternetNeededDialog(manageDrmAccountsActivity);
        } else if (drmInfo != null) {
            manageDrmAccountsActivity.accountManager.showLoginDialog(manageDrmAccountsActivity,
                    () -> manageDrmAccountsActivity.updateDisplay(),
                    drmInfo.getDrmAccount(), "", drmInfo.getDrmVendor(), drmInfo.getDrm(), true);
        } else {
            manageDrmAccountsActivity.accountManager.login(manageDrmAccountsActivity,
                    () -> manageDrmAccountsActivity.updateDisplay());
        }
    }
}
