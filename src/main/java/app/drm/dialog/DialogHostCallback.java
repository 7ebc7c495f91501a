/*
 * Button callback for a MaterialDialog: the negative button cancels the download service through
 * the host, and the other buttons are not overridden.
 */
package app.drm.dialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.api.example.MainActivity;

public class DialogHostCallback extends MaterialDialog.ButtonCallback {
    public final MainActivity.DownloadCallback host;

    public DialogHostCallback(final MainActivity.DownloadCallback host) {
        this.host = host;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        host.cancelDownloadService();
    }
}
