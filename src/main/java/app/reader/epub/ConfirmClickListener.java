/*
 * Dialog button handler that runs the presenter's UI finish task when clicked, if one is set;
 * which button was pressed is ignored.
 */
package app.reader.epub;

import android.content.DialogInterface;

import app.reader.restart.ReaderUiFinishTask;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final AbstractBookReader presenter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The task is read once into a local, so the null check and the run both use the same
        // value.
        ReaderUiFinishTask readerUiFinishTask = presenter.uiFinishTask;
        if (readerUiFinishTask != null) {
            readerUiFinishTask.run();
        }
    }

    public ConfirmClickListener(AbstractBookReader presenter) {
        this.presenter = presenter;
    }
}
