/*
 * On release of the back key, posts FinishLoginRunnable on the fragment's Handler with a 500 ms
 * delay, and returns false so the dialog still processes the key.
 */
package login.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class LoginKeyListener implements DialogInterface.OnKeyListener {
    public final LoginFragment fragment;

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Needs onCreate to have run, since that is where the handler is created.
            this.fragment.handler.postDelayed(new FinishLoginRunnable(this.fragment), 500L);
        }
        return false;
    }

    public LoginKeyListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }
}
