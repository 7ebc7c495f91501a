package app.ui.util;

import android.content.DialogInterface;

/**
 * A dialog button that closes the dialog, then runs the action.
 */
public final class RunnableClickDismissListener implements DialogInterface.OnClickListener {
    public final Runnable runnable;

    public RunnableClickDismissListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }
}
