package app.ui.util;

import android.content.DialogInterface;

/**
 * The cancel button of a dialog: runs the fallback action.
 */
public final class CancelRunnableClickListener implements DialogInterface.OnClickListener {
    public final Runnable runnable;

    public CancelRunnableClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
