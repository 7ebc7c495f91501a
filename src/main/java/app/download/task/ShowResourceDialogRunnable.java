/*
 * Builds a determinate progress dialog with a 0–100 scale and stores it in the task before it is
 * shown. That lets ResourceProgressRunnable update the same instance.
 */
package app.download.task;

import android.content.Context;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Shows the progress dialog of the resource downloads; cancelling it stops the task.
 */
public final class ShowResourceDialogRunnable implements Runnable {
    public final ResourceDownloadTask task;
    public final DialogHost host;

    public ShowResourceDialogRunnable(ResourceDownloadTask task, DialogHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void run() {
        Context context = host.getContext();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The empty string fills the format argument of the downloading text.
        builder.content(context.getString(R.string.downloading, ""));
        // Not indeterminate, with a maximum of 100 and min/max shown, matching the percent values
        // ResourceProgressRunnable sets.
        builder.progress(false, 100, true);
        builder.cancelable(true);
        // Cancelling calls task.start(), the state the download loop in ResourceDownloadSource
        // checks before each resource.
        builder.cancelListener(dialog -> task.start());
        task.dialog = builder.build();
        // Stored in the task first, then shown on the UI thread through the host.
        AppUtils.Helpers.showDialogOnUi(host, task.dialog, false);
    }
}
