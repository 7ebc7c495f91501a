/*
 * Completion callback of the sign-in stream; it posts CompleteTask to the UI thread, which
 * dismisses the dialog and finishes the activity.
 */
package app.invite;

import io.reactivex.rxjava3.functions.Action;

public final class ShowHomeAction implements Action {
    public final SigninContext state;

    public ShowHomeAction(SigninContext state) {
        this.state = state;
    }

    @Override
    public final void run() {
        this.state.activity.runOnUiThread(new CompleteTask(this.state));
    }
}
