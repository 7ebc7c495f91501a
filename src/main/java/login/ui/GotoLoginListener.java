/*
 * Click listener on the sign-up form's go-to-login button that asks the host activity to show the
 * login screen.
 */
package login.ui;

import android.view.View;

public final class GotoLoginListener implements View.OnClickListener {
    public final CreateAccountFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.activity.gotoLogin();
    }

    public GotoLoginListener(CreateAccountFragment createAccountFragment) {
        this.fragment = createAccountFragment;
    }
}
