/*
 * Shows the progress dialog for a sketch download and stores it on the SketchDownloader, where the
 * progress, finish and error callbacks update and dismiss it.
 */
package app.sketch.download;

import app.eula.AppUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.notes.activities.DrawNoteActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class DownloadDialogRunnable implements Runnable {
    public final SketchDownloader task;
    public final DrawNoteActivity activity;

    public DownloadDialogRunnable(SketchDownloader task, DrawNoteActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Nothing is built for a finishing activity, so progressDialog keeps its earlier value.
        if (!activity.isFinishing()) {
            String msg = activity.getString(R.string.downloading, task.annotation.getTitle());
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
            dialogBuilder.content(msg);
            // Back presses and outside taps do not dismiss this dialog.
            dialogBuilder.cancelable(false);
            dialogBuilder.canceledOnTouchOutside(false);
            // Starts as a determinate bar with a maximum of 100, showing the min and max figures.
            dialogBuilder.progress(false, 100, true);
            MaterialDialog progressDialog = dialogBuilder.build();
            task.progressDialog = progressDialog;
            AppUtils.Helpers.showDialogOnUi(activity, progressDialog, false);
        }
    }
}
