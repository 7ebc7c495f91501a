/*
 * Applies each download Progress to the dialog: it rebuilds the dialog through
 * AppUtils.Helpers.recreateProgressDialog, stores the returned dialog back on the downloader, and
 * for a known size sets maximum and position in units of 1024.
 */
package app.sketch.download;

import app.eula.AppUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.notes.activities.DrawNoteActivity;
import io.reactivex.rxjava3.functions.Consumer;

public final class ProgressConsumer implements Consumer {
    public final SketchDownloader task;
    public final DrawNoteActivity activity;

    public ProgressConsumer(SketchDownloader task, DrawNoteActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void accept(Object progress0) {
        SketchDownloader task = this.task;
        SketchDownloader.Progress progress = (SketchDownloader.Progress) progress0;

        String message = "onProgress: " + progress;
        // A current value of -1 means the size is not known yet
        boolean indeterminate = progress.current == -1;
        if (!indeterminate) {
            // The maximum is kept on the task so an indeterminate update reuses the last known
            // one; for example, total 204800 gives 200, and current 102400 then shows 100.
            task.progress = progress.total / 1024;
        }
        MaterialDialog dialog = AppUtils.Helpers.recreateProgressDialog(this.activity, task.progressDialog, task.progressDialog.isIndeterminateProgress(), indeterminate, task.progress);
        task.progressDialog = dialog;

        if (!indeterminate) {
            dialog.setMaxProgress(task.progress);
            dialog.setProgress(progress.current / 1024);
        }
    }
}
