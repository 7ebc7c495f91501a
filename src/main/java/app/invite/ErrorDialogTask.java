/*
 * Runs on the UI thread after a sign-in failure. It dismisses the progress dialog and shows an
 * alert titled with the error string and carrying the exception's message; the alert's action,
 * GoHomeTask, sends the user home.
 */
package app.invite;

import app.eula.AppUtils;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ErrorDialogTask implements Runnable {
    public final SigninContext state;
    public final Throwable error;

    public ErrorDialogTask(SigninContext state, Throwable error) {
        this.state = state;
        this.error = error;
    }

    @Override
    public final void run() {
        SigninContext state = this.state;
        AppUtils.Helpers.dismissDialog(state.activity, state.dialog);
        MnoActivity activity = state.activity;
        AppUtils.Helpers.showAlertWithAction(activity, activity.getString(R.string.error), this.error.getMessage(), new GoHomeTask(state));
    }
}
