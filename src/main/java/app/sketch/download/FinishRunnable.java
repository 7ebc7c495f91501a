/*
 * Completion action of a sketch download: unless the drawing activity is finishing, it dismisses
 * the progress dialog stored on the downloader and reports the downloaded sketch note to the
 * activity.
 */
package app.sketch.download;

import app.eula.AppUtils;
import com.ixrovel.android.notes.activities.DrawNoteActivity;

public final class FinishRunnable implements io.reactivex.rxjava3.functions.Action {
    public final SketchDownloader task;
    public final DrawNoteActivity activity;

    public FinishRunnable(SketchDownloader task, DrawNoteActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DrawNoteActivity activity = this.activity;

        if (!activity.isFinishing()) {
            AppUtils.Helpers.dismissDialog(activity, this.task.progressDialog);
            activity.onDownloadFinished(this.task.sketchNote);
        }
    }
}
