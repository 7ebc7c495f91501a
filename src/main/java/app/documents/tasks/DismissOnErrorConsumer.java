package app.documents.tasks;

import android.util.Log;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.Constants;

public final class DismissOnErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final BatchActionController controller;
    public final DialogHost host;

    public DismissOnErrorConsumer(BatchActionController batchActionController, DialogHost dialogHost) {
        this.controller = batchActionController;
        this.host = dialogHost;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        BatchActionController controller = this.controller;
        Throwable error = (Throwable) obj;
        // On error the dialog is dismissed and the end action runs the same way as on completion.
        // The error itself is logged but not shown.
        Log.e("DismissOnErrorConsumer", "Batch action failed", error);
        AppUtils.Helpers.dismissDialog(this.host, controller.dialog);
        controller.dialog = null;
        Runnable endAction = controller.endAction;
        int flags = Constants.flags;
        if (endAction != null) {
            endAction.run();
        }
    }
}
