package app.cloud.login;

import app.collection.ui.DrmLoginListener;
import com.hw.cookie.drm.DrmVendorConfig;
import app.login.LoginProcessListener;

/**
 * Buttons of the in-app cloud login dialog (used without Play services): sign in runs the cloud
 * login with the typed credentials, register opens the account creation dialog with them, cancel
 * ends the login process.
 */
public class LoginDialogListener implements DrmLoginListener {
    public final CloudLoginManager loginManager;
    public final LoginProcessListener listener;

    public LoginDialogListener(CloudLoginManager loginManager, LoginProcessListener listener) {
        this.loginManager = loginManager;
        this.listener = listener;
    }

    @Override
    public void onDrmLogin(String login, String password, String drmVendorDisplayName, DrmVendorConfig drmVendorConfig) {
        loginManager.performCloudLogin(login, password, null, null, null, null, null, null, null, true);
        if (listener != null) {
            listener.onLoginProcessEnd();
        }
    }

    @Override
    public void onLogin(String login, String password) {
        loginManager.createAccountDialog(login, null, password, null, listener);
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onLoginProcessEnd();
        }
    }
}
