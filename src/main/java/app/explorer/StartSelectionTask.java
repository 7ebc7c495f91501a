/*
 * Dialog button callback that only raises the shared cancelled flag of the import; the dialog
 * itself is not touched here.
 */
package app.explorer;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Cancel" of the download dialog: the download stops.
 */
public final class StartSelectionTask implements MaterialDialog.SingleButtonCallback {
    public final AbstractBookImportDialog task;

    public StartSelectionTask(AbstractBookImportDialog task) {
        this.task = task;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        task.cancelled = true;
    }
}
