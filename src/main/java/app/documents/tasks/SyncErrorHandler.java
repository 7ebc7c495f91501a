/*
 * Error handler for the removal stream: it closes the progress dialog and finishes the removal
 * task, without inspecting the error.
 */
package app.documents.tasks;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import io.reactivex.rxjava3.functions.Consumer;

public final class SyncErrorHandler implements Consumer {
    public final DocumentRemoveTask documentRemoveTask;
    public final DialogHost dialogHost;

    public SyncErrorHandler(DocumentRemoveTask documentRemoveTask, DialogHost dialogHost) {
        this.documentRemoveTask = documentRemoveTask;
        this.dialogHost = dialogHost;
    }

    @Override
    public final void accept(Object obj) {
        // Takes the same steps in the same order as SyncCompletionAction, so a failed run ends the
        // way a finished one does.
        AppUtils.Helpers.dismissDialog(this.dialogHost, this.documentRemoveTask.dialog);
        this.documentRemoveTask.onFinish(this.dialogHost.getContext());
    }
}
