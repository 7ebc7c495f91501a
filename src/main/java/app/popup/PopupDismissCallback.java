/*
 * Carries the end of the cloud sign-in flow back to the popups: when the login process ends, the
 * fragment's dismiss listener, if set, is told the popup is gone.
 */
package app.popup;

import app.login.LoginProcessListener;

public final class PopupDismissCallback implements LoginProcessListener {
    public final LoginDialogFragment loginDialogFragment;

    public PopupDismissCallback(LoginDialogFragment loginDialogFragment) {
        this.loginDialogFragment = loginDialogFragment;
    }

    @Override
    public final void onLoginProcessEnd() {
        GlobalPopupDismissListener listener = this.loginDialogFragment.dismissListener;
        if (listener != null) {
            listener.onGlobalPopupDismissed();
        }
    }
}
