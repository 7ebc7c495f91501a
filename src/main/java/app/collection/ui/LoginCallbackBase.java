/*
 * Adapts DrmLoginListener to a single performLogin method. A DRM login is forwarded only when both
 * the vendor name and the vendor config are null and is dropped otherwise, while onLogin and
 * onCancel do nothing.
 */
package app.collection.ui;

import com.hw.cookie.drm.DrmVendorConfig;

public abstract class LoginCallbackBase implements DrmLoginListener {
    @Override
    public void onDrmLogin(String login, String password, String drmVendorDisplayName, DrmVendorConfig drmVendorConfig) {
        if (drmVendorDisplayName == null && drmVendorConfig == null) {
            performLogin(login, password);
        }
    }

    public abstract void performLogin(String login, String password);

    @Override
    public void onLogin(String login, String password) {

        //no-op
    }

    @Override
    public void onCancel() {
        //no-op
    }
}
