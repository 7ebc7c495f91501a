/*
 * Skip handler for the sign-in page. It saves loginProcessDone as true in the default preferences,
 * dismisses the fragment and tells its dismiss listener, if any. The preference holder is cast to
 * DefaultPrefsHolder.
 */
package app.popup;

import android.view.View;

import app.prefs.DefaultPrefsHolder;

public final class LoginDoneClickListener implements View.OnClickListener {
    public final LoginDialogFragment loginDialogFragment;

    public LoginDoneClickListener(LoginDialogFragment loginDialogFragment) {
        this.loginDialogFragment = loginDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginDialogFragment loginDialogFragment = this.loginDialogFragment;
        DefaultPrefsHolder prefsHolder = (DefaultPrefsHolder) loginDialogFragment.appServices.getBookmarkStore().preferences;
        prefsHolder.prefs.edit().putBoolean("loginProcessDone", true).apply();
        loginDialogFragment.dismiss();
        GlobalPopupDismissListener listener = loginDialogFragment.dismissListener;
        if (listener != null) {
            listener.onGlobalPopupDismissed();
        }
    }
}
