/*
 * When the dialog is cancelled, runs the presenter's UI finish task on the calling thread, if one
 * is set.
 */
package app.reader.epub;

import android.content.DialogInterface;

import app.io.Constants;
import app.reader.restart.ReaderUiFinishTask;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final AbstractBookReader presenter;

    public DialogCancelListener(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        ReaderUiFinishTask finishTask = presenter.uiFinishTask;
        int value = Constants.DEFAULT_VALUE;
        if (finishTask != null) {
            finishTask.run();
        }
    }
}
