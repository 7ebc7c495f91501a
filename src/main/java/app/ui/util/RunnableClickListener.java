package app.ui.util;

import android.content.DialogInterface;
import android.view.View;

/**
 * Runs the given action, if any, on click: a view's click, or a dialog's whichever button was pressed.
 * A null runnable makes the click do nothing.
 */
public final class RunnableClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != null) {
            this.action.run();
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.action != null) {
            this.action.run();
        }
    }

}
