/*
 * Login button handler: each click builds a LoginTask from the current email and password and runs
 * it on the host activity.
 */
package login.ui;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        new LoginFragment.LoginTask(this.fragment).execute(this.fragment.activity);
    }

    public LoginClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }
}
