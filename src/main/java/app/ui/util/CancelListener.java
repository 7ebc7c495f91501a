/*
 * Cancel listener for a dialog, bound to a progress task. On cancel it only checks that the task
 * is non-null.
 */
package app.ui.util;

import android.content.DialogInterface;

import java.util.Objects;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final ProgressDialogTask task;

    public CancelListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        Objects.requireNonNull(this.task);
    }

}
