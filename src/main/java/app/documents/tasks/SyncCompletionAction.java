/*
 * Completion handler for the removal stream: it closes the progress dialog, then finishes the
 * removal task.
 */
package app.documents.tasks;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import io.reactivex.rxjava3.functions.Action;

public final class SyncCompletionAction implements Action {
    public final DocumentRemoveTask documentRemoveTask;
    public final DialogHost dialogHost;

    public SyncCompletionAction(DocumentRemoveTask documentRemoveTask, DialogHost dialogHost) {
        this.documentRemoveTask = documentRemoveTask;
        this.dialogHost = dialogHost;
    }

    @Override
    public final void run() {
        // The dialog is dismissed before onFinish runs, using the dialog that SyncDialogTask
        // stored on the task.
        AppUtils.Helpers.dismissDialog(this.dialogHost, this.documentRemoveTask.dialog);
        this.documentRemoveTask.onFinish(this.dialogHost.getContext());
    }
}
