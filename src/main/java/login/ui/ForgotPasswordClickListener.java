/*
 * Click listener for the forgot-password button, holding the login fragment whose email field it
 * reads on click.
 */
package login.ui;

import android.view.View;

public final class ForgotPasswordClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.getEmail();
    }

    public ForgotPasswordClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }
}
