/*
 * Dialog cancel listener that hands the cancellation to the download task, asking it to finish if
 * required with the context given at construction rather than the dialog's own.
 */
package app.download.task;

import android.content.Context;
import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final DownloadBookTask task;
    public final Context context;

    public CancelDialogListener(DownloadBookTask downloadBookTask, Context context) {
        this.task = downloadBookTask;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.task.finishIfRequired(this.context);
    }
}
