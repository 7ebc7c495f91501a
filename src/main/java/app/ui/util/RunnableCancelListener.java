package app.ui.util;

import android.content.DialogInterface;

/**
 * A dialog closed without a choice (back key, outside tap): runs the fallback action.
 */
public final class RunnableCancelListener implements DialogInterface.OnCancelListener {
    public final Runnable runnable;

    public RunnableCancelListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
