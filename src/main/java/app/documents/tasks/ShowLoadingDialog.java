/*
 * Builds and shows the startup loading dialog: an indeterminate spinner with the data-loading
 * text, placed at the bottom of the window when the dialog has one. The dialog is stored on the
 * controller before it is shown, so SetDialogTextConsumer can change its text and
 * DismissDialogAction can dismiss it.
 */
package app.documents.tasks;

import android.content.Context;
import android.view.Gravity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.book.open.DialogHost;
import app.eula.AppUtils;

public final class ShowLoadingDialog implements Runnable {
    public final StartupController controller;
    public final DialogHost host;

    public ShowLoadingDialog(StartupController startupController, DialogHost dialogHost) {
        this.controller = startupController;
        this.host = dialogHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StartupController controller = this.controller;
        Context context = this.host.getContext();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.data_loading);
        builder.progress(true, 0, false);
        if ((controller.dialog = builder.build()).getWindow() != null) {
            controller.dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        AppUtils.Helpers.showDialogOnUi(this.host, controller.dialog, false);
    }
}
