package app.explorer;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Cancel" of the "adding the book" dialog: the import is marked cancelled.
 */
public final class AddingDialogCancelListener implements MaterialDialog.SingleButtonCallback {
    public final AbstractBookImportDialog task;

    public AddingDialogCancelListener(AbstractBookImportDialog task) {
        this.task = task;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        task.cancelled = true;
    }
}
