/*
 * Builds and shows the progress dialog for a document removal and stores it on the task.
 * SyncResultConsumer, SyncCompletionAction and SyncErrorHandler later read it from there to update
 * or dismiss it.
 */
package app.documents.tasks;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Objects;

public final class SyncDialogTask implements Runnable {
    public final DocumentRemoveTask documentRemoveTask;
    public final DialogHost dialogHost;

    public SyncDialogTask(DocumentRemoveTask documentRemoveTask, DialogHost dialogHost) {
        this.documentRemoveTask = documentRemoveTask;
        this.dialogHost = dialogHost;
    }

    @Override
    public final void run() {
        DocumentRemoveTask documentRemoveTask = this.documentRemoveTask;
        DialogHost view = this.dialogHost;
        Objects.requireNonNull(documentRemoveTask);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
        // The message is built for the task's total document count.
        builder.content(documentRemoveTask.getDeletingMessage(view.getContext(), documentRemoveTask.totalCount));
        builder.autoDismiss(true);
        // determinate progress up to the number of documents
        builder.progress(false, documentRemoveTask.totalCount);
        // Touching outside or pressing back cancels the dialog, which reaches DialogCancelListener
        // and stops the removal.
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        builder.cancelListener(new DialogCancelListener(documentRemoveTask, view));
        MaterialDialog materialDialog = builder.build();
        // Stored before it is shown, so later progress updates and the dismissal can reach it
        // through the task.
        documentRemoveTask.dialog = materialDialog;
        AppUtils.Helpers.showDialogOnUi(view, materialDialog, false);
    }
}
