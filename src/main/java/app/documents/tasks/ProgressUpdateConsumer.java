/*
 * Moves the batch dialog's bar to each emitted progress value, skipping values that arrive after
 * the dialog is cleared.
 */
package app.documents.tasks;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ProgressUpdateConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final BatchActionController controller;

    public ProgressUpdateConsumer(BatchActionController batchActionController) {
        this.controller = batchActionController;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        Integer progress = (Integer) obj;
        MaterialDialog dialog = this.controller.dialog;
        if (dialog != null) {
            // moving counts for one share, deleting folders for half a share
            dialog.setProgress(progress.intValue() * 100 / (int) (this.controller.bookCount * 1.5));
        }
    }
}
