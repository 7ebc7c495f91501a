/*
 * Dialog key listener for the sign-up form: when the back key is released it asks the activity to
 * switch to the login screen and logs any exception. It returns false for every key, so the
 * dialog's own key handling still runs.
 */
package login.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.util.text.StringHelpers;

public final class CreateAccountKeyListener implements DialogInterface.OnKeyListener {
    public final CreateAccountFragment fragment;

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            try {
                this.fragment.activity.gotoLogin();
            } catch (Exception e) {
                StringHelpers.logException(e, new StringBuilder(), "CreateAccountFragment", e);
            }
        }
        return false;
    }

    public CreateAccountKeyListener(CreateAccountFragment createAccountFragment) {
        this.fragment = createAccountFragment;
    }
}
