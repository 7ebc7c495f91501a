/*
 * Completion action for a batch action: it dismisses the controller's progress dialog through the
 * host, clears the dialog field and then runs the controller's end action, if one is set.
 */
package app.documents.tasks;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.Constants;

public final class DismissBatchDialogAction implements io.reactivex.rxjava3.functions.Action {
    public final BatchActionController controller;
    public final DialogHost host;

    public DismissBatchDialogAction(BatchActionController batchActionController, DialogHost dialogHost) {
        this.controller = batchActionController;
        this.host = dialogHost;
    }

    @Override // Action
    public final void run() {
        BatchActionController controller = this.controller;
        AppUtils.Helpers.dismissDialog(host, controller.dialog);
        // Clearing the field makes later progress updates skip the dialog, since
        // ProgressUpdateConsumer checks it for null.
        controller.dialog = null;
        Runnable endAction = controller.endAction;
        int flags = Constants.flags;
        if (endAction != null) {
            endAction.run();
        }
    }
}
