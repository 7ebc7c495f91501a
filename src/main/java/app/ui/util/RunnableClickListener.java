package app.ui.util;

import android.view.View;

/**
 * Runs the given action, if any, on click.
 */
public final class RunnableClickListener implements View.OnClickListener {

    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        Runnable action = this.action;
        if (action != null) {
            action.run();
        }
    }

}
