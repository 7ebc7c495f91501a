/*
 * Dialog click listener that runs its Runnable whatever button was pressed. A null Runnable turns
 * the click into a no-op.
 */
package app.ui.util;

import android.content.DialogInterface;

public final class RunnableButtonListener implements DialogInterface.OnClickListener {
    public final Runnable runnable;

    public RunnableButtonListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
