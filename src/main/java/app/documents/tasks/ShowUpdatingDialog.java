/*
 * Builds and shows the batch updating dialog with a determinate bar from 0 to 100 that shows its
 * min and max. It cannot be cancelled by an outside touch or the back key, so it stays until
 * DismissBatchDialogAction or the error consumer dismisses it.
 */
package app.documents.tasks;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.book.open.DialogHost;
import app.eula.AppUtils;

public final class ShowUpdatingDialog implements Runnable {
    public final BatchActionController controller;
    public final DialogHost host;

    public ShowUpdatingDialog(BatchActionController batchActionController, DialogHost dialogHost) {
        this.controller = batchActionController;
        this.host = dialogHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.host.getContext();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.updating);
        builder.progress(false, 100, true);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        AppUtils.Helpers.showDialogOnUi(this.host, this.controller.dialog = builder.build(), false);
    }
}
