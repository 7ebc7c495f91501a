/*
 * Click listener on the login form's create-account button that asks the host activity to show the
 * sign-up screen.
 */
package login.ui;

import android.view.View;

public final class GotoCreateAccountListener implements View.OnClickListener {
    public final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.activity.gotoCreateAccount();
    }

    public GotoCreateAccountListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }
}
