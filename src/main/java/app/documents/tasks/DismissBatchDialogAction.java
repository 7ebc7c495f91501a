package app.documents.tasks;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.Constants;

public final class DismissBatchDialogAction implements i.b.a.d.a {
    public final BatchActionController controller;
    public final DialogHost host;

    public DismissBatchDialogAction(BatchActionController batchActionController, DialogHost dialogHost) {
        this.controller = batchActionController;
        this.host = dialogHost;
    }

    @Override // i.b.a.d.a
    public final void run() {
        BatchActionController controller = this.controller;
        // The dialog reference is cleared after dismissal so later progress updates skip it. The
        // optional end action runs after that.
        AppUtils.dismissAndRemoveDialog(host, controller.dialog);
        controller.dialog = null;
        Runnable endAction = controller.endAction;
        int flags = Constants.flags;
        if (endAction != null) {
            endAction.run();
        }
    }
}
