/*
 * Sign-in button of the login page. It closes the page, builds a sync dialog manager and a
 * CloudLoginManager for the activity, registers the manager as the receiver of popup activity
 * results and starts sign-in. PopupDismissCallback carries the end of that flow back to the
 * fragment's dismiss listener.
 */
package app.popup;

import android.view.View;

import app.cloud.login.CloudLoginManager;
import app.cloud.sync.CloudSyncProvider;
import app.cloud.sync2.SyncDialogManager;
import app.cloud.sync2.SyncProgressDialog;

import com.ixrovel.android.library.activities.MnoActivity;

public final class SignInClickListener implements View.OnClickListener {
    public final LoginDialogFragment loginDialogFragment;

    public SignInClickListener(LoginDialogFragment loginDialogFragment) {
        this.loginDialogFragment = loginDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginDialogFragment loginDialogFragment = this.loginDialogFragment;
        loginDialogFragment.dismiss();
        MnoActivity mnoActivity = loginDialogFragment.activity;
        CloudSyncProvider cloudSyncProvider = loginDialogFragment.appServices;
        boolean skippable = loginDialogFragment.skippable;
        SyncProgressDialog.LifecycleListener lifecycleListener = mnoActivity::isFinishing;
        new SyncDialogManager(mnoActivity, mnoActivity, cloudSyncProvider, null, lifecycleListener, skippable);
        PopupDismissCallback popupDismissCallback = new PopupDismissCallback(loginDialogFragment);
        boolean signInSkippable = loginDialogFragment.skippable;
        CloudLoginManager cloudLoginManager = new CloudLoginManager(mnoActivity, cloudSyncProvider, null, signInSkippable);
        // Registering before startSignIn means any result delivered through resultDispatcher
        // already finds this manager.
        GlobalPopupDismissListener.resultDispatcher.listener = cloudLoginManager;
        cloudLoginManager.startSignIn(popupDismissCallback);
    }
}
