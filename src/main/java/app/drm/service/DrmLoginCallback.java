/*
 * Connects the login dialog to DRM activation. A login with a chosen vendor goes to the account
 * whose system name matches the vendor's, and that account activates with the dialog host and the
 * refresh runnable. When no account matches, the login is only logged.
 */
package app.drm.service;

import app.collection.ui.LoginCallbackBase;
import app.book.open.DialogHost;

import com.hw.cookie.drm.DrmVendorConfig;

public class DrmLoginCallback extends LoginCallbackBase {
    public final DrmService drmService;
    public final DialogHost successCallback;
    public final Runnable refreshCallback;

    public DrmLoginCallback(final DrmService drmService, final DialogHost show, final Runnable refresh) {
        this.drmService = drmService;
        this.successCallback = show;
        this.refreshCallback = refresh;
    }

    @Override
    public void onDrmLogin(final String login, final String password, final String drmVendorDisplayName, final DrmVendorConfig vendor) {
        DrmAccount drmSystem = this.drmService.findDrmSystemForConfig(vendor);
        if (drmSystem != null) {
            drmSystem.activate(successCallback, login, password, drmVendorDisplayName, vendor, refreshCallback);
        } else {
            timber.log.Timber.d("onLogin: cannot find drm system for " + vendor, new Object[0]);
        }
    }

    @Override
    public void performLogin(final String login, final String password) {
        timber.log.Timber.d("DEPRECATED onLogin version!", new Object[0]);
        // The two-argument login carries no vendor, so it always throws
        // UnsupportedOperationException; only onDrmLogin activates an account.
        throw new UnsupportedOperationException(
                "This method is deprecated!"
        );
    }

}
