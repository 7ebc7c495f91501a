/*
 * Completion action for startup: it dismisses the controller's dialog only when one exists and is
 * showing, clears the field, and then always tells the controller it is ready.
 */
package app.documents.tasks;

import android.app.Dialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;

public final class DismissDialogAction implements io.reactivex.rxjava3.functions.Action {
    public final StartupController controller;
    public final DialogHost host;

    public DismissDialogAction(StartupController startupController, DialogHost dialogHost) {
        this.controller = startupController;
        this.host = dialogHost;
    }

    @Override // Action
    public final void run() {
        StartupController controller = this.controller;
        Dialog dialog = controller.dialog;
        if (dialog != null && dialog.isShowing()) {
            AppUtils.Helpers.dismissDialog(this.host, controller.dialog);
            controller.dialog = null;
        }
        // Runs whether or not a dialog was shown, so readiness never depends on the dialog.
        controller.notifyReady();
    }
}
