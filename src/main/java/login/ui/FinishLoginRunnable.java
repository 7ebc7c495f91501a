/*
 * Finishes the LoginActivity that hosts the login fragment and logs any exception under the
 * LoginFragment tag; LoginKeyListener posts it half a second after back.
 */
package login.ui;

import app.util.text.StringHelpers;

public final class FinishLoginRunnable implements Runnable {
    public final LoginFragment fragment;

    @Override
    public final void run() {
        try {
            this.fragment.activity.finish();
        } catch (Exception e) {
            StringHelpers.logException(e, new StringBuilder(), "LoginFragment", e);
        }
    }

    public FinishLoginRunnable(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }
}
