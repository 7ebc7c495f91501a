/*
 * Callbacks from a login form: DRM vendor login, plain login, and cancellation.
 */
package app.collection.ui;

import com.hw.cookie.drm.DrmVendorConfig;

public interface DrmLoginListener {
    void onDrmLogin(String login, String password, String drmVendorDisplayName, DrmVendorConfig drmVendorConfig);

    void onLogin(String login, String password);

    void onCancel();
}
