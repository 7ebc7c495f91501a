/*
 * Alert action that navigates to the home screen and then finishes the current activity.
 */
package app.invite;

public final class GoHomeTask implements Runnable {
    public final SigninContext state;

    public GoHomeTask(SigninContext state) {
        this.state = state;
    }

    @Override
    public final void run() {
        this.state.activity.gotoHome();
        this.state.activity.finish();
    }
}
