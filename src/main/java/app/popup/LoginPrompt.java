/*
 * PopupPrompt for the sign-in page. shouldShow always answers false, so a caller that checks it
 * first never opens the page. show builds a skippable LoginDialogFragment bound to the activity
 * and the given dismiss listener, and adds it under a fixed tag.
 */
package app.popup;

import androidx.fragment.app.FragmentTransaction;

import app.cloud.client.CloudService;
import app.cloud.sync.CloudSyncProvider;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

public class LoginPrompt implements PopupPrompt {
    public final MnoActivity activity;

    public final CloudSyncProvider serviceProvider;

    public final CloudService settingsStore;

    public LoginPrompt(CloudSyncProvider serviceProvider, MnoActivity mnoActivity) {
        this.serviceProvider = serviceProvider;
        this.activity = mnoActivity;
        this.settingsStore = ((BookariApplication) serviceProvider).libraryManager.cloudService;
    }

    @Override
    public boolean shouldShow() {
        return false;

    }

    @Override
    public void show(GlobalPopupDismissListener dismissListener) {
        LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
        loginDialogFragment.activity = this.activity;
        loginDialogFragment.dismissListener = dismissListener;
        loginDialogFragment.skippable = true;
        FragmentTransaction beginTransaction = this.activity.getSupportFragmentManager().beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        beginTransaction.add(loginDialogFragment, "BookariLoginPage");
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, where commit would throw. The fragment may then be lost when the
        // activity is restored.
        beginTransaction.commitAllowingStateLoss();
    }
}
