/*
 * Cancel listener for a dialog: any cancellation, such as a back press on a cancelable dialog,
 * stops the download service through the host callback.
 */
package app.drm.dialog;

import android.content.DialogInterface;

import com.ixrovel.api.example.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity.DownloadCallback host;

    public DialogCancelListener(final MainActivity.DownloadCallback host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.cancelDownloadService();
    }
}
