/*
 * Asks the task to finish if required whenever the dialog this listener is attached to is
 * dismissed. It uses the context it was given when built, not one read from the dialog.
 */
package app.download.task;

import android.content.Context;
import android.content.DialogInterface;

public final class DownloadDismissListener implements DialogInterface.OnDismissListener {
    public final DownloadBookTask task;
    public final Context context;

    public DownloadDismissListener(DownloadBookTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        task.finishIfRequired(context);
    }
}
