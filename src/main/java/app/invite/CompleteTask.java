/*
 * Runnable that ends a successful sign-in flow: it logs completion, dismisses the progress dialog
 * held in the shared SigninContext and finishes the activity.
 */
package app.invite;

import app.eula.AppUtils;

import java.util.Objects;

public final class CompleteTask implements Runnable {
    public final SigninContext state;

    public CompleteTask(SigninContext state) {
        this.state = state;
    }

    @Override
    public final void run() {
        SigninContext state = this.state;
        Objects.requireNonNull(state);
        Object[] args = new Object[0];
        timber.log.Timber.d("onComplete", args);
        AppUtils.Helpers.dismissDialog(state.activity, state.dialog);
        state.activity.finish();
    }
}
