/*
 * Error callback of the startup flow. It closes the presenter's dialog if it is still showing and
 * clears the reference so it is not dismissed again. It then passes the throwable to the
 * presenter's startup error handling.
 */
package app.documents.tasks;

import android.app.Dialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;

public final class ErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final DialogHost dialogManager;

    public final StartupController presenter;

    @Override
    public final void accept(Object error) {
        StartupController presenter = this.presenter;
        Throwable throwable = (Throwable) error;
        Dialog dialog = presenter.dialog;
        if (dialog != null && dialog.isShowing()) {
            AppUtils.Helpers.dismissDialog(this.dialogManager, presenter.dialog);
            presenter.dialog = null;
        }
        presenter.handleStartupError(throwable);
    }

    public ErrorConsumer(StartupController presenter, DialogHost dialogManager) {
        this.presenter = presenter;
        this.dialogManager = dialogManager;
    }
}
