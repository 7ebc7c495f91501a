/*
 * Click handler for the create-account button: each click starts a new CreateAccountTask on the
 * fragment's activity, and the task reads the form fields when it is built.
 */
package login.ui;

import android.view.View;

public final class CreateAccountClickListener implements View.OnClickListener {
    public final CreateAccountFragment fragment;

    @Override
    public final void onClick(View view) {
        new CreateAccountFragment.CreateAccountTask(this.fragment).execute(this.fragment.activity);
    }

    public CreateAccountClickListener(CreateAccountFragment createAccountFragment) {
        this.fragment = createAccountFragment;
    }
}
