/*
 * Handles cancellation of the removal progress dialog that SyncDialogTask builds: it stops the
 * removal task and then runs its finishing step.
 */
package app.documents.tasks;

import android.content.DialogInterface;

import app.book.open.DialogHost;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DocumentRemoveTask documentRemoveTask;
    public final DialogHost dialogHost;

    public DialogCancelListener(DocumentRemoveTask documentRemoveTask, DialogHost dialogHost) {
        this.documentRemoveTask = documentRemoveTask;
        this.dialogHost = dialogHost;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancel comes first, so the task is already stopped when onFinish runs with the host's
        // context.
        this.documentRemoveTask.cancel();
        this.documentRemoveTask.onFinish(this.dialogHost.getContext());
    }
}
