package app.cloud.login;

import android.content.DialogInterface;

/**
 * Positive button of the logout confirmation: signs the cloud account out.
 */
public final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    public final CloudLoginManager loginManager;

    public LogoutConfirmListener(CloudLoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginManager.signOut2();
    }
}
