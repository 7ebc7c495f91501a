/*
 * Handles the buttons of the delete confirmation dialog. Only the positive button starts deletion
 * of the stored selection; after any button, the owner's onDismiss callback runs if one is set.
 */
package app.documents.tasks;

import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final DeleteDocumentsTask dialogOwner;

    public final RemoveTaskInfo taskInfo;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.dialogOwner.performDelete(this.taskInfo);
        }
        // Runs after performDelete, so the callback follows the start of the deletion.
        Runnable onDialogClosed = this.dialogOwner.onDismiss;
        if (onDialogClosed != null) {
            onDialogClosed.run();
        }
    }

    public DialogClickHandler(DeleteDocumentsTask dialogOwner, RemoveTaskInfo taskInfo) {
        this.dialogOwner = dialogOwner;
        this.taskInfo = taskInfo;
    }
}
