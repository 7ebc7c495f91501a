/*
 * Error callback of a sketch download: it takes the same end path as FinishRunnable, dismissing
 * the progress dialog and telling the drawing activity the sketch download finished, unless the
 * activity is finishing.
 */
package app.sketch.download;

import app.eula.AppUtils;
import com.ixrovel.android.notes.activities.DrawNoteActivity;
import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final SketchDownloader task;
    public final DrawNoteActivity activity;

    public ErrorConsumer(SketchDownloader task, DrawNoteActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override// io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object t) {
        DrawNoteActivity activity = this.activity;
        Throwable error = (Throwable) t;

        if (!activity.isFinishing()) {
            AppUtils.Helpers.dismissDialog(activity, this.task.progressDialog);
            activity.onDownloadFinished(this.task.sketchNote);
        }
    }
}
