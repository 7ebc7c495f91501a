/*
 * Handles a failed SDK profile creation. The progress dialog is dismissed through the host only
 * when closeDialog is set and a dialog exists. ErrorDialog.create is called with the host's
 * context and the SDK error on every failure, whether or not a dialog was closed.
 */
package app.drm.urms;

import android.app.Dialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import com.seldero.cgp.sample.android.util.ErrorDialog;
import com.seldero.urms.android.UrmsError;
import com.seldero.urms.android.task.IFailedCallback;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTaskStatus;

/**
 * The SDK profile could not be created: the dialog is closed when asked and the error shown.
 */
public final class CreateProfileFailedCallback implements IFailedCallback {
    public final boolean closeDialog;
    public final DialogHost host;
    public final Dialog dialog;

    public CreateProfileFailedCallback(boolean closeDialog, DialogHost host, Dialog dialog) {
        this.closeDialog = closeDialog;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onFailed(IUrmsTask task, UrmsTaskStatus status, UrmsError error) {
        if (closeDialog && dialog != null) {
            AppUtils.Helpers.dismissDialog(host, dialog);
        }
        ErrorDialog.create(host.getContext(), error, null);
    }
}
